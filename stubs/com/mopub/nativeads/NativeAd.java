package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.StubSupport;

/**
 * Stand-in for the MoPub SDK's native ad (an ad service, not rebuilt): a static ad whose words are
 * made from its ad unit id.
 */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final String adUnitId;
    private final MoPubStaticNativeAdRenderer renderer;
    private MoPubNativeEventListener listener;
    private boolean destroyed = false;

    NativeAd(String adUnitId, MoPubStaticNativeAdRenderer renderer) {
        this.adUnitId = adUnitId;
        this.renderer = renderer;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(final View view) {
        renderer.renderAdView(view, "NATIVE ad: " + adUnitId, "A stand-in native ad of unit " + adUnitId, "Open");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    listener.onClick(v);
                }
            }
        });
        // Reports an impression DELAY_MS after rendering whether or not the view is on screen,
        // unlike MoPub, which waits until the ad is visible.
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onImpression(view);
                }
            }
        });
    }

    /** stops the ad's click and impression reports */
    public void destroy() {
        destroyed = true;
    }
}
