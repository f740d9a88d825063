/*
 * Wraps one host Activity's ad work around the MoPub SDK. init creates a banner, interstitial,
 * rewarded and native loader, gives each the AdConfig entry for its tag, registers a home-key
 * receiver and schedules optional preloads, and the lifecycle methods forward to MoPub. Showing
 * goes through showAd, which waits for SDK initialization, starts the loader, relays its callbacks
 * and enforces an optional timeout through a LoadState shared with a delayed task. The handler
 * created in init carries every retry, timeout and preload, so init must run before any other
 * method, and onDestroy empties that queue before releasing the loaders. The popup path adds a
 * NativePopupView over the Activity on first resume and routes native ads into it.
 */
package com.syrizo.ads.executor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.syrizo.ads.config.AdConfig;
import com.syrizo.ads.mediation.MoPubAds;
import com.syrizo.ads.util.AdLog;
import com.syrizo.ads.util.AdUtils;
import com.syrizo.ads.util.StatsRecorder;
import com.syrizo.ads.util.TrackingHelper;
import com.syrizo.ads.wrap.AdActivity;

/**
 * 广告代理
 */
public class AdDelegate {
    /**
     * Created in onResume and added over the Activity content; showPopup fails while it is still
     * null.
     */
    private NativePopupView popupView = null; //弹窗
    private Activity activity;
    public String bannerAdType = AdConfig.TAG_BANNER;
    public String interstitialAdType = AdConfig.TAG_INTERSTITIAL;
    public String rewardAdType = AdConfig.TAG_REWARD;
    public String nativeAdType = AdConfig.TAG_NATIVE;
    /**
     * Each loader is created once in init and reused for every load of its type; selectLoader may
     * replace its AdInfo.
     */
    public MoPubAds.InterstitialLoader interstitialExecutor;
    /** 通用型的广告，可以用来自动预加载*/
    MoPubAds.RewardedVideoLoader rewardExecutor;
    private MoPubAds.BannerLoader bannerExecutor;
    public MoPubAds.NativeAdLoader nativeExecutor;
    /**
     * Set when the system closes dialogs for the home or recent-apps key, and reset one second
     * after each onResume.
     */
    private Boolean homeKeyPressed = false;
    /**
     * Main-thread queue for the delayed preload, the SDK-wait retries, load timeouts and the home
     * flag reset; it is created in init.
     */
    Handler handler;
    /**
     * The three preload flags are read only when init's delayed task runs, so setting them within
     * two seconds of init still takes effect.
     */
    public boolean preloadReward = false; //是否预加载激励广告
    public boolean preloadNative = false; //是否预加载原生广告
    public boolean preloadInterstitial = false; //是否预加载插屏广告

    /**
     * Used to skip resume and pause tracking and to pick the stats counter for shown
     * interstitials.
     */
    public boolean isInAdActivity()
    {
        return activity != null && activity instanceof AdActivity;
    }

    private void log(String msg)
    {
        // Reads activity, so it must not be called before init.
        AdLog.debug("delegate "+activity.getClass().getSimpleName()+" : "+msg);
    }

    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, whose reason extra separates the home and
     * recent-apps keys from other dialog dismissals.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonExtra = "reason";
        final String recentAppsReason = "recentapps";
        final String homeKeyReason = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(reasonExtra);
                // Senders may omit the reason extra, so null is ignored rather than compared.
                if (reason != null) {
                    if (reason.equals(homeKeyReason) || reason.equals(recentAppsReason)) {
                        //这里执行你home键对应的逻辑
                        homeKeyPressed = true;
                    }
                }
            }
        }
    }

    /**
     * MoPub.onCreate and initSdk run before any loader exists, and each loader gets its AdInfo now
     * so later shows and preloads find one; a tag with no config entry leaves that loader's AdInfo
     * null.
     */
    public void init(Activity act) {
        MoPub.onCreate(act);
        activity = act;
        MoPubAds.initSdk(activity);
        this.handler = new Handler();
        interstitialExecutor = new MoPubAds.InterstitialLoader();
        loadAdInfo(interstitialExecutor, interstitialAdType);
        rewardExecutor = new MoPubAds.RewardedVideoLoader();
        loadAdInfo(rewardExecutor, rewardAdType);
        bannerExecutor = new MoPubAds.BannerLoader();
        loadAdInfo(bannerExecutor, bannerAdType);
        nativeExecutor = new MoPubAds.NativeAdLoader();
        loadAdInfo(nativeExecutor, nativeAdType);

        IntentFilter homeKeyFilter = new IntentFilter();
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        activity.registerReceiver(homeKeyReceiver, homeKeyFilter);
        // Preloads start two seconds later, after SDK initialization has begun; preloadAd itself
        // does not wait for the SDK.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(preloadReward) {
                    preloadAd(rewardExecutor);
                }
                if(preloadNative) {
                    preloadAd(nativeExecutor);
                }
                if(preloadInterstitial)
                {
                    preloadAd(interstitialExecutor);
                }
            }
        }, 2000);
    }

    /**
     * Removing all handler callbacks drops pending retries, timeouts and preloads so none reach
     * the Activity afterwards; the receiver unregistered here is the one registered in init, so
     * init must have run.
     */
    public void onDestroy() {
        activity.unregisterReceiver(homeKeyReceiver);
        handler.removeCallbacksAndMessages(null);
        MoPub.onDestroy(activity);
        destroyAd(interstitialExecutor);
        destroyAd(bannerExecutor);
        destroyAd(rewardExecutor);
        destroyAd(nativeExecutor);
    }

    public void onResume()
    {
        if(!isInAdActivity()) {
            TrackingHelper.onActivityResume(activity);
        }
        MoPub.onResume(activity);

        // The popup is created once per delegate and added full-size over the content; later
        // resumes reuse it.
        if(popupView == null) {
            popupView = new NativePopupView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(popupView, params);
        }

        //clear the home key flag shortly after resuming
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                homeKeyPressed = false;
            }
        }, 1000);
    }

    public void onPause()
    {
        if(!isInAdActivity()) {
            TrackingHelper.onActivityPause(activity);
        }
        MoPub.onPause(activity);
    }

    public void onStop()
    {
        MoPub.onStop(activity);
    }

    public void onStart()
    {
        MoPub.onStart(activity);
    }

    public void onRestart()
    {
        MoPub.onRestart(activity);
    }

    public void onBackPressed()
    {
        MoPub.onBackPressed(activity);
    }

    /**
     * The runnable handed to AdUtils.wrapContainer reports closure and immediately preloads
     * another native ad, which is how a closed native ad gets replaced.
     */
    public void showNative(ViewGroup container, final long timeout, final AdCallback callback) {
        showAd(nativeExecutor,  AdUtils.wrapContainer(container, new Runnable() {
            @Override
            public void run() {
                if(callback!=null) {
                    callback.onAdClosed();
                }
                preloadAd(nativeExecutor);
            }
        },false), timeout, callback);
    }

    /**
     * popupView exists only after onResume has run at least once; before that the callback gets a
     * failure at once.
     */
    public void showPopup(AdCallback callback, long timeout)
    {
        if (popupView != null) {
            popupView.showAd(this, timeout, callback);
        }
        else
        {
            AdUtils.notifyFailure(callback, "mNativePopupView = null");
        }
    }

    /** load a reward video but not show */
    public void preloadPopup(AdCallback callback)
    {
        // A null container gives the loader nowhere to attach a view, so this only fetches; loadAd
        // retries every five seconds until the SDK is ready.
        loadAd(rewardExecutor, null, callback);
    }


    public void showPopupAd(AdCallback callback)
    {
        // A timeout of -1 disables the timeout check, so this waits as long as the load takes.
        showAd(rewardExecutor, null, -1, callback);
    }

    /**
     * Zero or negative means wait forever. Example: begin 1000, timeout 3000, now 4500 gives 3500
     * > 3000, so the answer counts as timed out.
     */
    private boolean isTimedOut(long timeBegin, long timeout)
    {
        if(timeout <= 0) //无限等待
            return false;
        return System.currentTimeMillis() - timeBegin > timeout;
    }

    /**
     * If neither a load nor a failure arrives within timeout ms, the delayed task reports a
     * failure and answers arriving later are dropped by isTimedOut; show, click, close and video
     * events are relayed regardless of time.
     */
    public void showAd(final AdExecutor executor, final ViewGroup container, final long timeout, AdCallback adCallback) {
        // A null callback becomes an empty one so the relays below need no null checks.
        final AdCallback callback = adCallback != null ? adCallback : AdUtils.emptyCallback();
        // Polls every 500 ms with the same arguments until MoPub reports initialized, with no
        // retry limit.
        if(!isSdkReady())
        {
            //need wait init ad sdk
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd(executor, container, timeout, callback);
                }
            }, 500);

            return;
        }

        final long timeBegin = System.currentTimeMillis();
        // Set when a load or failure answer arrives in time, which keeps the timeout task silent.
        final LoadState state = new LoadState();
        // Checked after the SDK wait, so a missing loader or AdInfo is reported only once the SDK
        // is ready.
        if (executor == null || executor.getAdInfo() == null) {
            callback.onAdFailedToLoad("showAD ad info no exist");
            return;
        }
        log("delegate showAD start" + executor.getAdInfo().toString());
        executor.load(activity, container, new AdCallback() {
            @Override
            public void onAdShow() {
                AdConfig.AdInfo adInfo = executor.getAdInfo();
                log("delegate showAd onAdShow " + adInfo.toString() + " out=" + adInfo.isOut() + " cp=" + adInfo.isInterstitial());
                callback.onAdShow();
                //日志统计展示
                if(adInfo.isInterstitial()) {
                    if (isInAdActivity())
                    {
                        StatsRecorder.getInstance(activity).record(0,1,0,0);
                    }
                    else
                    {
                        StatsRecorder.getInstance(activity).record(1,0,0,0);
                    }
                }
            }

            @Override
            public void onAdClick() {
                log("delegate showAd onAdClick");
                callback.onAdClick();
            }

            @Override
            public void onAdClosed() {
                log("delegate showAd onAdClosed");
                callback.onAdClosed();
                // Starts loading the next ad of the same type right after closure so a following
                // show may find it ready.
                preloadAd(executor);
            }

            @Override
            public void onAdFailedToLoad(String reason) {
                if(!isTimedOut(timeBegin, timeout)) {
                    state.answered = true;
                    log("delegate showAd onAdFailedToLoad");
                    callback.onAdFailedToLoad(reason);
                }
                else
                {
                    log("onAdFailedToLoad showAd onAdFailedToLoad OutTime");
                }
            }

            @Override
            public void onAdLoaded() {
                // onPrepared is called only for in-time loads, before the caller hears of the
                // load.
                if(!isTimedOut(timeBegin, timeout)) {
                    state.answered = true;
                    log("delegate showAd onAdLoaded");
                    executor.onPrepared();
                    callback.onAdLoaded();
                }
                else
                {
                    log("onAdLoaded delegate showAd onAdLoaded OutTime");
                }
            }

            @Override
            public void onVideoStart() {
                log("delegate showAd onVideoStart");
                callback.onVideoStart();
            }

            @Override
            public void onVideoFinish(boolean finish) {
                log("delegate showAd onVideoFinish " + finish);
                callback.onVideoFinish(finish);
            }
        });
        // No task is posted for timeout <= 0, matching isTimedOut's wait-forever case.
        if(timeout>0)
        {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!state.answered)
                    {
                        String strOutTime = "postDelay delegate showAd onAdFailedToLoad OutTime " + timeout;
                        log(strOutTime);
                        callback.onAdFailedToLoad(strOutTime);
                    }
                }
            }, timeout);
        }
    }

    private boolean isSdkReady()
    {
        return MoPub.isSdkInitialized();
    }

    /**
     * 检查是否可用
     */
    private void loadAd(final AdExecutor executor, final ViewGroup container, final AdCallback callback) {
        // A finishing Activity ends the chain, including the five-second retries below.
        if (activity.isFinishing()) {
            log("isReady return by finish");
            return;
        }
        log("isReady begin");
        // A missing loader, missing AdInfo and uninitialized SDK all take the same retry path.
        if (executor != null && executor.getAdInfo() != null && isSdkReady()) {
            log("isReady begin load");
            executor.load(activity, container, new AdCallback() {
                @Override
                public void onAdFailedToLoad(String reason) {
                    super.onAdFailedToLoad(reason);
                    log("isReady fail " + reason);
                    callback.onAdFailedToLoad(reason);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    callback.onAdLoaded();
                    log("isReady loaded!");
                }
            });
            log("isReady begin end");
        } else {
            log("isReady delay begin not init");
            //延期一段时间后重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries indefinitely every five seconds; onDestroy's
                    // removeCallbacksAndMessages is what ends it while the Activity is alive.
                    loadAd(executor, container, callback);
                    log("isReady delay end init");
                }
            }, 5000);
        }
    }

    /**
     * 销毁广告资源
     */
    private void destroyAd(AdExecutor executor) {
        // Tolerates a loader that was never created.
        if (executor != null) {
            executor.onRelease();
        }
    }

    /**
     * 选择加载器
     */

    public MoPubAds.BaseAdLoader selectLoader(AdConfig.AdInfo adInfo) {
        // Maps adType strings to the shared loaders: banner, reward, native, and cp for the
        // interstitial loader; any other type or a null AdInfo yields null. The chosen loader's
        // AdInfo is overwritten, so later shows of that type use it.
        MoPubAds.BaseAdLoader executor = null;
        if (adInfo == null) {
            return executor;
        }
        switch (adInfo.adType) {

            case "banner":
                executor = bannerExecutor;
                break;
            case "reward":
                executor = rewardExecutor;
                break;
            case "native":
                executor = nativeExecutor;
                break;
            case "cp":
                executor = interstitialExecutor;
                break;
        }

        if(executor != null) {
            executor.setAdInfo(adInfo);
        }
        return executor;
    }

    /**
     * 加载广告信息
     */
    private void loadAdInfo(AdExecutor executor, String adTag) {
        // A tag with no AdConfig entry leaves the loader's previous AdInfo, null after
        // construction, and such a loader is skipped by preloadAd and failed by showAd.
        if (adTag != null) {
            final AdConfig.AdInfo adInfo = AdConfig.getInstance().getAdInfo(adTag);
            if (adInfo != null) {
                executor.setAdInfo(adInfo);
            }
        }
    }

    /**
     * 预加载广告
     */
    private void preloadAd(final AdExecutor executor) {
        // Loaders without AdInfo are skipped, but executor itself must be non-null. The container
        // is null and the callback only logs, so results reach nothing but the log.
        if (executor.getAdInfo() == null) {
            return;
        }
        log("delegate preload start"+executor.getAdInfo().toString());
        executor.load(activity, null, new AdCallback() {
            @Override
            public void onAdShow() {
                log("delegate preload onAdShow"+executor.getAdInfo().toString());
            }

            @Override
            public void onAdClick() {
                log("delegate preload onAdClick"+executor.getAdInfo().toString());

            }

            @Override
            public void onAdClosed() {
                log("delegate preload onAdClosed"+executor.getAdInfo().toString());
            }

            @Override
            public void onAdFailedToLoad(String reason) {
                log("delegate preload onAdFailedToLoad"+executor.getAdInfo().toString());
            }

            @Override
            public void onAdLoaded() {
                log("delegate preload onAdLoaded"+executor.getAdInfo().toString());
            }

            @Override
            public void onVideoStart() {
                log("delegate preload onVideoStart"+executor.getAdInfo().toString());

            }

            @Override
            public void onVideoFinish(boolean finish) {
                log("delegate preload onVideoFinish "+finish+executor.getAdInfo().toString());

            }
        });
    }
}
