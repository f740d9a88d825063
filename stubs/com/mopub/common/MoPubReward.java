package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the reward of a rewarded video.
 */
public class MoPubReward {
    private final boolean successful;

    public MoPubReward(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
