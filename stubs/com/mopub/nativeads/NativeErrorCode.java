package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt).
 */
public enum NativeErrorCode {
    MISSING_AD_UNIT_ID
}
