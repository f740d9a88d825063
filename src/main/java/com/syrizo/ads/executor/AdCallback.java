package com.syrizo.ads.executor;

/**
 * Ad events; callers override the ones they need.
 */
public class AdCallback {
    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(String reason) {
    }

    public void onAdLoaded() {
    }

    public void onVideoStart() {
    }

    public void onVideoFinish(boolean finish) {
    }
}
