/*
 * Reads ad_config.json from the class path once, on the first getInstance call, into AdInfo
 * entries kept in file order; getAdInfo then answers lookups by tag. In each AdInfo, tag, id and
 * out stay as read, adType and platform are public and writable, and message is never set by the
 * parser.
 */
package com.syrizo.ads.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The ad units, read once from the data file ad_config.json on the class path: a JSON array of
 * entries {tag, adType, platform, id, out}.
 */
public class AdConfig {
    public static final String TAG_BANNER = "banner";
    public static final String TAG_INTERSTITIAL = "cp";
    public static final String TAG_REWARD = "reward";
    public static final String TAG_NATIVE = "native";
    /** tag of the entry that holds the MoPub SDK's own ad unit id */
    public static final String MOPUB_CONFIG = "mopub_sdk";
    public static final String MOPUB_NETWORK = "mopub";

    private static AdConfig instance;
    private final List<AdInfo> entries = new ArrayList<>();

    private AdConfig(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            // tag, adType, platform and id are required, so getString throws JSONException when
            // one is missing and getInstance turns that into IllegalStateException; out uses
            // optBoolean and is false when absent.
            entries.add(new AdInfo(entry.getString("tag"), entry.getString("adType"), entry.getString("platform"),
                    entry.getString("id"), entry.optBoolean("out")));
        }
    }

    /**
     * instance is assigned only after a successful parse, so a failed call leaves it null and the
     * next call reads the file again.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            Scanner scanner = new Scanner(AdConfig.class.getResourceAsStream("/ad_config.json"), "UTF-8");
            try {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token; an empty file throws NoSuchElementException, which is not a
                // JSONException and passes through unwrapped.
                instance = new AdConfig(new JSONArray(scanner.useDelimiter("\\A").next()));
            } catch (JSONException e) {
                throw new IllegalStateException("ad_config.json: " + e.getMessage(), e);
            } finally {
                scanner.close();
            }
        }
        return instance;
    }

    /**
     * Linear scan: with duplicate tags the earliest entry wins, and an unknown tag gives null.
     */
    public AdInfo getAdInfo(String tag) {
        for (AdInfo info : entries) {
            if (info.getTag().equals(tag)) {
                return info;
            }
        }
        return null;
    }

    public static class AdInfo {
        public String adType;
        public String platform;
        /**
         * Left null by the parser; TrackingHelper.trackMessage logs it.
         */
        public String message;
        private final String tag;
        private final String id;
        private final boolean out;

        public AdInfo(String tag, String adType, String platform, String id, boolean out) {
            this.tag = tag;
            this.adType = adType;
            this.platform = platform;
            this.id = id;
            this.out = out;
        }

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public boolean isOut() {
            return out;
        }

        /**
         * Compares adType, not tag, with "cp", so an entry with another tag still counts as
         * interstitial when its adType is "cp".
         */
        public boolean isInterstitial() {
            return TAG_INTERSTITIAL.equals(adType);
        }

        @Override
        public String toString() {
            // Tests build expected log text by appending this string after "delegate preload
            // onAdLoaded", so changing the format changes what they look for.
            return "AdInfo{tag=" + tag + ", adType=" + adType + ", platform=" + platform + ", id=" + id + "}";
        }
    }
}
