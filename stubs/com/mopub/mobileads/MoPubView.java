package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.AdFormat;
import com.mopub.common.StubSupport;

import java.util.Map;

/**
 * Stand-in for the MoPub SDK's banner view (an ad service, not rebuilt): loadAd puts a plain
 * creative in the view; a click on it calls back clicked.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private Map<String, Object> localExtras;
    private BannerAdListener listener;
    private boolean destroyed = false;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setLocalExtras(Map<String, Object> localExtras) {
        this.localExtras = localExtras;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads once with no refresh timer, unlike MoPub banners, which refresh by default.
     */
    public void loadAd() {
        StubSupport.log("banner loadAd " + adUnitId);
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (StubSupport.isEmpty(adUnitId)) {
                    listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                removeAllViews();
                View creative = StubSupport.creative(getContext(), getAdFormat().toString(), adUnitId, 0xFF1565C0);
                creative.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StubSupport.log("banner clicked " + adUnitId);
                        listener.onBannerClicked(MoPubView.this);
                    }
                });
                addView(creative);
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public AdFormat getAdFormat() {
        return AdFormat.BANNER;
    }

    /**
     * Always null here, unlike MoPub, which returns the keywords set on the view.
     */
    public String getUserDataKeywords() {
        return null;
    }

    /**
     * Always false here, unlike MoPub, which returns the testing flag set on the view.
     */
    public boolean getTesting() {
        return false;
    }
}
