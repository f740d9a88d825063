package com.mopub.mobileads;

import android.app.Activity;
import android.view.View;

import com.mopub.common.StubSupport;

import java.util.Map;

/**
 * Stand-in for the MoPub SDK's interstitial (an ad service, not rebuilt): show opens a full-screen
 * dialog with a plain creative and a close button.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private Map<String, Object> localExtras;
    private InterstitialAdListener listener;
    private boolean ready = false;
    private boolean destroyed = false;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Stored but never read here, unlike MoPub, which passes local extras on to the mediated
     * network.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubSupport.log("interstitial load " + adUnitId);
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (StubSupport.isEmpty(adUnitId)) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                ready = true;
                listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Opens the dialog even before a load finishes and returns nothing, unlike MoPub, whose show
     * returns a boolean and shows only a ready ad.
     */
    public void show() {
        ready = false;
        StubSupport.log("interstitial show " + adUnitId);
        View creative = StubSupport.creative(activity, "INTERSTITIAL", adUnitId, 0xFF6A1B9A);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        });
        StubSupport.fullScreen(activity, creative, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialShown(MoPubInterstitial.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
