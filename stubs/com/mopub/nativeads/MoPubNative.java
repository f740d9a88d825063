package com.mopub.nativeads;

import android.content.Context;

import com.mopub.common.StubSupport;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the MoPub SDK's native ad requests (an ad service, not rebuilt): it serves static
 * ads only, drawn by the first registered renderer that draws them.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final ArrayList<MoPubAdRenderer> renderers = new ArrayList<>();
    private Map<String, Object> localExtras;
    private boolean destroyed = false;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Stored but never read here, unlike MoPub, which passes local extras on to the network
     * adapters.
     */
    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public void makeRequest() {
        StubSupport.log("native makeRequest " + adUnitId);
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (StubSupport.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                for (MoPubAdRenderer renderer : renderers) {
                    if (renderer instanceof MoPubStaticNativeAdRenderer) {
                        listener.onNativeLoad(new NativeAd(adUnitId, (MoPubStaticNativeAdRenderer) renderer));
                        return;
                    }
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
