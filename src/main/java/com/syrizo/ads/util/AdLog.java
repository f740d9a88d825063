/*
 * Writes debug and info lines to the Android log under tag SyrizoAds.
 */
package com.syrizo.ads.util;

import android.util.Log;

public class AdLog {
    private static final String TAG = "SyrizoAds";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
