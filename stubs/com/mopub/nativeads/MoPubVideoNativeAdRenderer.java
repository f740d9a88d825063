package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the stand-in serves no video ads, so
 * this renderer only keeps its binder.
 */
public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubVideoNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
