/*
 * Reads the host's boolean switches, such as hide_log, from the private SharedPreferences file
 * ad_settings; get builds a new wrapper on each call, and an unset key reads as false.
 */
package com.syrizo.ads.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The host's switches for the library, kept in SharedPreferences "ad_settings".
 */
public class AdSettings {
    private final SharedPreferences preferences;

    private AdSettings(Context context) {
        preferences = context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static AdSettings get(Context context) {
        return new AdSettings(context);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
