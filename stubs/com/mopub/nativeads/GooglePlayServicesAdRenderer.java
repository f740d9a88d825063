package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the stand-in serves no AdMob ads, so
 * this renderer only keeps its binder.
 */
public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public GooglePlayServicesAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
