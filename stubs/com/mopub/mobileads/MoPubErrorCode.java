package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt).
 */
public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID
}
