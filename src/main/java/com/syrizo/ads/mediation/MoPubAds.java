/*
 * Wires MoPub into the ad framework: an SDK start-up routine plus four loaders (banner,
 * interstitial, native, rewarded video), each registered with AdRegistry under a format key. Every
 * loader extends BaseAdLoader, an AdExecutor, and follows the same cycle: load creates or reuses
 * its MoPub object, installs a listener, and reports the outcome through the executor's report
 * methods; onPrepared then displays the ad; onRelease destroys what the loader still holds.
 * Loaders take their unit id from getAdInfo(), while initSdk reads the MOPUB_CONFIG entry of
 * AdConfig. BaseAdLoader.runTask runs work inline on the calling thread, so the MoPub calls inside
 * load happen on whichever thread calls load.
 */
package com.syrizo.ads.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.GooglePlayServicesRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.syrizo.ads.AdRegistry;
import com.syrizo.ads.R;
import com.syrizo.ads.TestConfig;
import com.syrizo.ads.config.AdConfig;
import com.syrizo.ads.config.AdSettings;
import com.syrizo.ads.util.AdLog;
import com.syrizo.ads.executor.AdCallback;
import com.syrizo.ads.executor.AdExecutor;

import java.util.HashMap;
import java.util.Set;

public class MoPubAds {

    /**
     * Maps each MoPub loader class to its format key under MOPUB_NETWORK; interstitials use the
     * key "cp", so a lookup by any other name for that format will not find this loader.
     */
    public void registerLoaders(Application application) {
        AdRegistry.getInstance().register(AdConfig.MOPUB_NETWORK, "banner", BannerLoader.class);
        AdRegistry.getInstance().register(AdConfig.MOPUB_NETWORK, "cp", InterstitialLoader.class);
        AdRegistry.getInstance().register(AdConfig.MOPUB_NETWORK, "native", NativeAdLoader.class);
        AdRegistry.getInstance().register(AdConfig.MOPUB_NETWORK, "reward", RewardedVideoLoader.class);
    }


    /**
     * Without a MOPUB_CONFIG entry only the start line is logged and no SDK is started; any
     * exception during setup is caught and logged by message only, so a failed start-up never
     * reaches the caller.
     */
    public static void initSdk(Context context) {
        AdLog.info("initSDK start");
        try {
            AdConfig config = AdConfig.getInstance();
            AdConfig.AdInfo adInfo = config.getAdInfo(AdConfig.MOPUB_CONFIG);
            if (adInfo != null) {
                String id = adInfo.getId();
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(id);
                // The "hide_log" setting picks the MoPub log level: NONE when true, DEBUG
                // otherwise.
                if(AdSettings.get(context).getBoolean("hide_log")){
                    builder.withLogLevel(MoPubLog.LogLevel.NONE);
                }else{
                    builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
                }

                // The content URL and test device list go into the Google Play Services rewarded
                // mediation settings twice, once inside the bundle and once as separate
                // constructor arguments.
                final Bundle gpsBundle = new Bundle();
                final String testDevices = TestConfig.TEST_DEVICES;
                final String contentUrl = "http://www.example.com";
                gpsBundle.putString("contentUrl", contentUrl);
                gpsBundle.putString("testDevices", testDevices);

                SdkConfiguration configuration = builder.withMediationSettings(
                        new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(gpsBundle, contentUrl, testDevices)
                ).build();

                // Completion is only logged; nothing here waits for it, so loaders may run before
                // MoPub reports itself ready.
                MoPub.initializeSdk(context, configuration,
                        new SdkInitializationListener() {
                            @Override
                            public void onInitializationFinished() {
                                AdLog.info("initSDK succeed onInitializationFinished");
                            }
                        });

                // AppLovin is started right after the MoPub call returns and only on the same
                // configured path, without waiting for the MoPub listener.
                AppLovinSdk.initializeSdk(context);
            }
        } catch (Exception e) {
            AdLog.info("initSDK error " + e.getMessage());
        }
    }

    /**
     * Each of the three overloads builds a fresh one-entry map holding TestConfig.TEST_DEVICES
     * under "testDevices" and sets it as the ad object's local extras.
     */
    private static void addTestDevices(MoPubNative nativeAd) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("testDevices", TestConfig.TEST_DEVICES);
        nativeAd.setLocalExtras(map);
    }

    private static void addTestDevices(MoPubView moPubView) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("testDevices", TestConfig.TEST_DEVICES);
        moPubView.setLocalExtras(map);
    }

    private static void addTestDevices(MoPubInterstitial interstitial) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("testDevices", TestConfig.TEST_DEVICES);
        interstitial.setLocalExtras(map);
    }

    /**
     * Keeps one MoPubNative for the loader's lifetime. loadedAd holds at most one fetched ad until
     * onPrepared uses it; shownAd, the one shown last, is destroyed with the loader.
     */
    public static class NativeAdLoader extends BaseAdLoader {
        /**
         * Created on the first load and reused by every later load until onRelease destroys it.
         */
        MoPubNative moPubNative;

        @Override
        public void onRelease() {
            // The last shown ad is destroyed here, but an ad still waiting in loadedAd is not.
            super.onRelease();
            if (moPubNative != null) {
                moPubNative.destroy();
            }
            if (shownAd != null) {
                shownAd.destroy();
            }
        }

        @Override
        public void load(final Activity activity, ViewGroup container, AdCallback adCallback) {
            super.load(activity, container, adCallback);
            if (moPubNative == null) {
                // On success the ad is parked in loadedAd before reportLoaded, so onPrepared can
                // find it; on failure the error code's string form is reported.
                moPubNative = new MoPubNative(activity, getAdInfo().getId(), new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        loadedAd = nativeAd;
                        reportLoaded();
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        reportFailure(errorCode + "");
                    }
                });

                // The four renderers are built and registered only inside the null check, so they
                // are attached once per MoPubNative, in the order video, Google Play Services,
                // Facebook, static.
                MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
                        new ViewBinder.Builder(R.layout.native_ad_list_item_base)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mainImageId(R.id.native_main_image)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(
                        new MediaViewBinder.Builder(R.layout.native_ad_list_item_video_base)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                final GooglePlayServicesAdRenderer googlePlayServicesAdRenderer = new GooglePlayServicesAdRenderer(
                        new MediaViewBinder.Builder(R.layout.native_ad_list_item_video_base)
                                .mediaLayoutId(R.id.native_media_layout)
                                .iconImageId(R.id.native_icon_image)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .callToActionId(R.id.native_cta)
                                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                                .build());

                final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(
                        new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook)
                                .titleId(R.id.native_title)
                                .textId(R.id.native_text)
                                .mediaViewId(R.id.native_main_image)
                                .adIconViewId(R.id.native_icon_image)
                                .adChoicesRelativeLayoutId(R.id.native_ad_choices_relative_layout)
                                .advertiserNameId(R.id.native_title)
                                .callToActionId(R.id.native_cta)
                                .build());

                moPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);
                moPubNative.registerAdRenderer(googlePlayServicesAdRenderer);
                moPubNative.registerAdRenderer(facebookAdRenderer);
                moPubNative.registerAdRenderer(adRenderer);
            }
            // Reports the real unit id, unlike the other loaders, which report a fixed label.
            reportMessage(getAdInfo().getId());
            // An ad fetched but not yet shown is reported again instead of making a new request,
            // so repeated load calls before onPrepared cost no network round trip.
            if (loadedAd != null) {
                // something already loaded
                reportLoaded();
            } else {
                // Test-device extras are set again before every request.
                addTestDevices(moPubNative);
                moPubNative.makeRequest();
            }
        }

        /**
         * Holds at most one fetched, unshown ad; cleared when onPrepared consumes it.
         */
        private NativeAd loadedAd;
        private NativeAd shownAd;

        /**
         * Must only follow a reported load: with loadedAd null the listener call below throws. The
         * container is cleared and the show is reported before the ad view is even built.
         */
        @Override
        public void onPrepared() {
            container.removeAllViews();
            reportShown();

            // Setup an event listener for when the user interacts with the ad.
            NativeAd.MoPubNativeEventListener listener = new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    AdLog.debug("MoPub Native ad recorded an impression.");
                }

                @Override
                public void onClick(View view) {
                    AdLog.debug("MoPub Native ad recorded a click.");
                    reportClick();
                }
            };
            loadedAd.setMoPubNativeEventListener(listener);
            View view = loadedAd.createAdView(container.getContext(), container);

            // The view is added and rendered only when createAdView returned a detached view; if
            // it already has a parent, neither step runs here, yet the ad still moves to shownAd.
            if (view.getParent() == null) {
                container.addView(view);
                loadedAd.renderAdView(view);
            }
            // Moving the ad to shownAd and clearing loadedAd makes the next load issue a fresh
            // request and lets onRelease destroy what was shown.
            shownAd = loadedAd;
            loadedAd = null;
        }
    }

    public static class RewardedVideoLoader extends BaseAdLoader {
        /**
         * Taken from getAdInfo() on the first load and kept for every later call, including
         * onPrepared.
         */
        private String adUnitId = null;
        /**
         * Set only by the completion callback and reset when a video starts; read when the close
         * callback's delayed task runs.
         */
        private boolean rewarded = false;

        @Override
        public void onRelease() {
            super.onRelease();
            // MoPubRewardedVideos takes one static listener, so clearing it here also drops a
            // listener set by any other rewarded loader.
            MoPubRewardedVideos.setRewardedVideoListener(null);
        }

        /**
         * Created on the first load with the no-argument constructor, so it posts to the looper of
         * the thread that made that call.
         */
        private Handler handler;
        @Override
        public void load(final Activity activity, ViewGroup container, AdCallback adCallback) {
            if (adUnitId == null) {
                adUnitId = getAdInfo().getId();
                handler = new Handler();
            }
            super.load(activity, container, adCallback);
            runTask(activity, new Runnable() {
                @Override
                public void run() {
                    reportMessage("YOUR_MOPUB_REWARDED_AD_UNIT_ID");
                    final Bundle gpsBundle = new Bundle();
                    final String testDevices = TestConfig.TEST_DEVICES;
                    final String contentUrl = "www.example.com";
                    gpsBundle.putString("contentUrl", contentUrl);
                    gpsBundle.putString("testDevices", testDevices);
                    // The listener is replaced on every load, so only the latest registration's
                    // callbacks fire.
                    MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                        @Override
                        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                            // Readiness is checked for this loader's own unit, not the callback's
                            // argument, so success for another unit reports loaded only if this
                            // unit also has a video ready.
                            boolean ready = MoPubRewardedVideos.hasRewardedVideo(RewardedVideoLoader.this.adUnitId);
                            if (ready) {
                                reportLoaded();
                            }
                        }

                        @Override
                        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                            // A failure is reported only while this unit has no video ready; the
                            // message joins the error code with the failing unit id from the
                            // callback.
                            boolean ready = MoPubRewardedVideos.hasRewardedVideo(RewardedVideoLoader.this.adUnitId);
                            if (!ready) {
                                reportFailure(errorCode + adUnitId);
                            }
                        }

                        @Override
                        public void onRewardedVideoStarted(@NonNull String adUnitId) {
                            // Each new playback starts unrewarded until a completion callback says
                            // otherwise.
                            reportVideoStart();
                            rewarded = false;
                        }

                        @Override
                        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                            // A playback error ends the video unrewarded but reports no close.
                            reportVideoFinish(false);
                        }

                        @Override
                        public void onRewardedVideoClicked(@NonNull String adUnitId) {
                            reportClick();
                        }

                        @Override
                        public void onRewardedVideoClosed(@NonNull String adUnitId) {
                            // The flag is read only when the task runs 300 ms later, so a
                            // completion callback arriving within that window still counts; finish
                            // is always reported before close.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reportVideoFinish(rewarded);
                                    reportClosed();
                                }
                            }, 300);
                        }

                        @Override
                        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                            // Any completion sets the flag from the reward's success; the set of
                            // unit ids is not checked against this loader's unit.
                            rewarded = reward.isSuccessful();
                        }
                    });
                    // A video already cached for this unit is reported at once with no new
                    // request; otherwise loading starts with mediation settings built from the
                    // bundle above.
                    if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                        // Already loaded, can show the ad;
                        reportLoaded();
                    } else {
                        MoPubRewardedVideos.loadRewardedVideo(adUnitId, new GooglePlayServicesRewardedVideo.GooglePlayServicesMediationSettings(gpsBundle));
                    }
                }
            });
        }

        @Override
        public void onPrepared() {
            // Shows the stored unit with no readiness check of its own; display events come back
            // through the listener set in load.
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
        }
    }

    public static class InterstitialLoader extends BaseAdLoader {
        /**
         * Created on the first load with the unit id and reused afterwards, until onRelease
         * destroys it.
         */
        MoPubInterstitial interstitial;

        @Override
        public void onRelease() {
            super.onRelease();
            if (interstitial != null) {
                interstitial.destroy();
            }
        }

        @Override
        public void load(final Activity activity, ViewGroup container, AdCallback adCallback) {
            super.load(activity, container, adCallback);
            // Test devices and a new listener are applied on every load, replacing the previous
            // listener.
            runTask(activity, new Runnable() {
                @Override
                public void run() {

                    reportMessage("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
                    if (interstitial == null) {
                        interstitial = new MoPubInterstitial(activity, getAdInfo().getId());
                    }
                    addTestDevices(interstitial);
                    interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                            reportLoaded();
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
                            reportFailure(errorCode + "");
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                            reportShown();
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                            reportClick();
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                            AdLog.info("onInterstitialDismissed onInterstitialDismissed");
                            reportClosed();
                        }
                    });
                    // A ready interstitial is reported loaded at once; otherwise load() is started
                    // and the outcome arrives through the listener.
                    if (interstitial.isReady()) {
                        reportLoaded();
                    } else {
                        interstitial.load();
                    }
                }
            });
        }

        @Override
        public void onPrepared() {
            // Nothing happens, and nothing is reported, if no interstitial exists yet or it is not
            // ready.
            if (interstitial != null && interstitial.isReady()) {
                interstitial.show();
            }
        }
    }

    /**
     * Each load destroys the MoPubView held before and builds a new one. onRelease destroys the
     * one held last.
     */
    public static class BannerLoader extends BaseAdLoader {
        /**
         * Replaced by a new view on each load; the one held last is destroyed by onRelease.
         */
        MoPubView moPubBanner;

        @Override
        public void onRelease() {
            super.onRelease();
            if (moPubBanner != null) {
                moPubBanner.destroy();
            }
        }

        /**
         * The tracker key joins format, unit id, user keywords and the testing flag into one
         * string; it is refreshed on load, failure and click so it reflects the banner that fired.
         */
        private void updateInfo(MoPubView moPubBanner) {
            getTracker().key = moPubBanner.getAdFormat().toString() + moPubBanner.getAdUnitId() + moPubBanner.getUserDataKeywords() + moPubBanner.getTesting();
        }

        @Override
        public void load(final Activity activity, ViewGroup container, AdCallback adCallback) {
            super.load(activity, container, adCallback);
            runTask(activity, new Runnable() {
                @Override
                public void run() {
                    reportMessage("YOUR_MOPUB_BANNER_AD_UNIT_ID");
                    // The previous banner is destroyed before it is replaced, so a banner already
                    // attached by onPrepared stops serving once load runs again.
                    if (moPubBanner != null) {
                        moPubBanner.destroy();
                    }
                    moPubBanner = new MoPubView(activity);

                    // Test extras and the unit id are set, and the listener installed, before
                    // loadAd, so the request carries them and its result is seen.
                    addTestDevices(moPubBanner);
                    moPubBanner.setAdUnitId(getAdInfo().getId());
                    moPubBanner.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            updateInfo(banner);
                            reportLoaded();
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            updateInfo(banner);
                            reportFailure(errorCode + "");
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            updateInfo(banner);
                            reportClick();
                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {
                            // If yours is a full-screen app, you may want to pause it here.
                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {
                            // If you have paused anything in onBannerExpanded, this is your place to resume it.
                        }
                    });
                    moPubBanner.loadAd();
                }
            });
        }

        /**
         * Attaches whatever banner the last load created and reports it shown at once, without
         * waiting for onBannerLoaded; called before any load, it passes null to attachView.
         */
        @Override
        public void onPrepared() {
            attachView(moPubBanner);
            reportShown();
        }
    }

    public static class BaseAdLoader extends AdExecutor {
        /**
         * Runs the task synchronously on the caller's thread; nothing is posted or deferred.
         */
        public void runTask(Activity activity, Runnable runnable) {
            runnable.run();
        }

        /**
         * Allows loading in every context; the argument is not examined.
         */
        @Override
        public boolean canLoad(Context context) {
            return true;
        }
    }
}
