package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): settings handed to a mediated network.
 */
public interface MediationSettings {
}
