package com.mopub.mobileads;

import android.os.Bundle;

import com.mopub.common.MediationSettings;

/**
 * Stand-in for the MoPub SDK's AdMob mediation (an ad service, not rebuilt): it only carries the
 * settings.
 */
public class GooglePlayServicesRewardedVideo {
    public static class GooglePlayServicesMediationSettings implements MediationSettings {
        private final Bundle extras;

        public GooglePlayServicesMediationSettings(Bundle extras) {
            this.extras = extras;
        }

        public GooglePlayServicesMediationSettings(Bundle extras, String contentUrl, String testDevices) {
            this(new Bundle(extras));
            this.extras.putString("contentUrl", contentUrl);
            this.extras.putString("testDevices", testDevices);
        }
    }
}
