package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt).
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
