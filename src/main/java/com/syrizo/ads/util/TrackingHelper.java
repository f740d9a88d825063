/*
 * Turns Activity lifecycle steps and ad events into AdLog debug lines. A TrackingRequest is made
 * per event name, the caller sets its public key, and each track method sends one line of the form
 * track, event, action, key=key and detail.
 */
package com.syrizo.ads.util;

import android.app.Activity;
import android.content.Context;

import com.syrizo.ads.config.AdConfig;

/**
 * Ad event tracking: each event is one AdLog line of event, action, key and detail.
 */
public class TrackingHelper {
    public static final String EVENT_TEMPLATE = "ad_[platform]";

    public static void onActivityResume(Activity activity) {
        AdLog.debug("track resume " + activity.getClass().getSimpleName());
    }

    public static void onActivityPause(Activity activity) {
        AdLog.debug("track pause " + activity.getClass().getSimpleName());
    }

    public static class TrackingRequest {
        /**
         * Until the caller sets it, key is empty, so the line shows "key=" with nothing after it.
         */
        public String key = "";
        private final String event;

        public TrackingRequest(String event) {
            this.event = event;
        }

        private void track(String action, String detail) {
            // For event e, action click, key k and empty detail the line is "track e click key=k "
            // with a trailing space.
            AdLog.debug("track " + event + " " + action + " key=" + key + " " + detail);
        }

        public void trackMessage(Context ctx, AdConfig.AdInfo adInfo) {
            // message is never set when AdConfig parses an entry, so unless the caller fills it,
            // concatenation logs "null".
            track("message", adInfo.message);
        }

        public void trackFailure(Context ctx, String reason) {
            track("failure", reason);
        }

        public void trackClosed(Context ctx) {
            track("closed", "");
        }

        public void trackLoaded(Context ctx) {
            track("loaded", "");
        }

        public void trackClick(Context ctx) {
            track("click", "");
        }

        public void trackShown(Context ctx) {
            track("shown", "");
        }

        public void trackVideoStart(Context ctx) {
            track("video_start", "");
        }

        public void trackVideoFinish(Context ctx, boolean finished) {
            // The detail is the text true or false.
            track("video_finish", String.valueOf(finished));
        }
    }
}
