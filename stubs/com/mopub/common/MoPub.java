/*
 * Initialization marks the SDK ready and calls the listener through StubSupport.later; only
 * onCreate, onResume and onDestroy act here, keeping StubSupport.currentActivity.
 */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the MoPub SDK's entry point (an ad service, not rebuilt): initialization and the
 * Activity that full-screen ads open over.
 */
public class MoPub {
    private static boolean sdkInitialized = false;

    public static void initializeSdk(Context context, final SdkConfiguration configuration, final SdkInitializationListener listener) {
        StubSupport.logLevel = configuration.logLevel;
        StubSupport.log("initializeSdk " + configuration.adUnitId);
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                sdkInitialized = true;
                StubSupport.log("initialized");
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public static void onCreate(Activity activity) {
        StubSupport.currentActivity = activity;
    }

    public static void onResume(Activity activity) {
        StubSupport.currentActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (StubSupport.currentActivity == activity) {
            StubSupport.currentActivity = null;
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
    }
}
