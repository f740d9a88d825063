package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt).
 */
public enum AdFormat {
    BANNER
}
