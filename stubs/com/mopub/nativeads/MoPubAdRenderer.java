package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): what MoPubNative.registerAdRenderer takes.
 */
public interface MoPubAdRenderer {
}
