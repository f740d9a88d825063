package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt): it only marks itself started.
 */
public class AppLovinSdk {
    private static boolean started = false;

    public static void initializeSdk(Context context) {
        started = true;
    }
}
