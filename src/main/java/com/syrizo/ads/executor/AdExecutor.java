/*
 * Base class for ad loaders: load records the caller's callback, application context and
 * container, then lets a subclass start loading through canLoad, while a static set shared by
 * every loader blocks a new load for a platform already recorded. Subclasses report progress
 * through the report methods, each of which sends one event to a lazily built tracker and then
 * forwards it to the stored callback, and attachView places their view in the container.
 */
package com.syrizo.ads.executor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syrizo.ads.config.AdConfig;
import com.syrizo.ads.util.AdLog;
import com.syrizo.ads.util.AdUtils;
import com.syrizo.ads.util.TrackingHelper;

import java.util.HashSet;

/**
 * 广告执行器
 * 所有广告都要继承此类，统一添加功能
 */
public abstract class AdExecutor {
    /**
     * Static, so one entry per platform covers every loader instance and ad type; a platform is
     * added only when canLoad returns true.
     */
    private static HashSet<String> activeAdKeys = new HashSet<>();
    protected AdCallback listener;
    protected Context context;
    private AdConfig.AdInfo adInfo = null;
    private boolean loaded = false;

    protected ViewGroup container;

    public void setAdInfo(AdConfig.AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdConfig.AdInfo getAdInfo() {
        return adInfo;
    }

    private TrackingHelper.TrackingRequest tracker = null;

    /**
     * Must precede any report call, since those use the listener and context set here; getAdInfo
     * must be non-null or the platform lookup throws.
     */
    public void load(Activity activity, ViewGroup container, AdCallback callback) {
        loaded = false;
        listener = callback;
        if (listener == null) {
            listener = AdUtils.emptyCallback();
        }
        context = activity.getApplicationContext();
        this.container = container;
        if(activeAdKeys.contains(getAdInfo().platform))
        {
            //skip if this platform already has an active ad
            return;
        }
        if (canLoad(activity)) {
            activeAdKeys.add(getAdInfo().platform);
        }

    }


    /**
     * 检查是否当前可load广告
     */
    protected boolean canLoad(Context context)
    {
        // The base class never allows loading, so subclasses that load must override this.
        return false;
    }

    protected void reportMessage(String adMsg) {
        adInfo.message = adMsg;
        getTracker().trackMessage(context, adInfo);
        logEvent(adInfo.toString(), getAdInfo().getTag());
    }

    protected void reportFailure(String adFailMsg) {
        String strMsg = "";
        if(adInfo != null) {
            // The AdInfo text, when present, goes on its own line before the failure message.
            strMsg = "\n" + adInfo.toString();
        }

        getTracker().trackFailure(context, adFailMsg);
        listener.onAdFailedToLoad(strMsg+adFailMsg);
    }

    protected void reportClosed() {
        getTracker().trackClosed(context);
        listener.onAdClosed();
    }

    protected void reportLoaded() {
        loaded = true;
        getTracker().trackLoaded(context);
        listener.onAdLoaded();
    }

    protected void reportClick() {
        getTracker().trackClick(context);
        listener.onAdClick();
    }

    protected void reportShown() {
        getTracker().trackShown(context);
        listener.onAdShow();
    }

    protected void reportVideoStart() {
        getTracker().trackVideoStart(context);
        listener.onVideoStart();
    }

    protected void reportVideoFinish(boolean finish) {
        getTracker().trackVideoFinish(context, finish);
        listener.onVideoFinish(finish);
    }

    protected void attachView(View view) {
        if (container != null) {
            // A view can have only one parent, so it is detached first; with a null container, as
            // in preloads, nothing is attached.
            if (view.getParent() != null)
            {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    public void onPrepared() {
    }

    public void onRelease()
    {
    }

    protected TrackingHelper.TrackingRequest getTracker() {
        // Built once and cached, so the event name keeps the platform and type of the first AdInfo
        // seen even if setAdInfo changes it later. Example: platform P with adType banner puts
        // P_banner in place of [platform].
        if (tracker == null) {
            String name = adInfo != null ? "_" + adInfo.adType : "no_ad_type";
            tracker = new TrackingHelper.TrackingRequest(TrackingHelper.EVENT_TEMPLATE.replace("[platform]", adInfo.platform + name));
        }
        return tracker;
    }

    public void logEvent(String prefix, String tag){
        AdLog.debug("AdExecutor "+getClass().getSimpleName()+":"+prefix + " " + tag + " id=" + adInfo.toString());
    }
}
