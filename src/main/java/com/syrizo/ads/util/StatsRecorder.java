/*
 * Adds counts onto four running totals in the SharedPreferences file ad_stats, one per entry of
 * KEYS; getInstance builds a new wrapper per call over the same file.
 */
package com.syrizo.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Running totals of shown interstitials and popups, in the app and in AdActivity, kept in
 * SharedPreferences "ad_stats".
 */
public class StatsRecorder {
    public static final String[] KEYS = {"interstitial", "interstitial_in_ad_activity", "popup", "popup_in_ad_activity"};
    private final SharedPreferences preferences;

    private StatsRecorder(Context context) {
        preferences = context.getSharedPreferences("ad_stats", Context.MODE_PRIVATE);
    }

    public static StatsRecorder getInstance(Context context) {
        return new StatsRecorder(context);
    }

    public void record(int interstitial, int interstitialInAdActivity, int popup, int popupInAdActivity) {
        // counts lines up with KEYS by index, so argument order must follow the key order:
        // record(0, 1, 0, 0) adds one to interstitial_in_ad_activity only.
        int[] counts = {interstitial, interstitialInAdActivity, popup, popupInAdActivity};
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < KEYS.length; i++) {
            // An unset total starts from 0, so the first record(1, 0, 0, 0) stores interstitial =
            // 1.
            editor.putInt(KEYS[i], preferences.getInt(KEYS[i], 0) + counts[i]);
        }
        editor.apply();
    }
}
