/*
 * Robolectric tests drive an AdDelegate inside ExampleActivity, or AdActivity, against the MoPub
 * stubs. wait advances the main looper's clock so deferred answers arrive, and each result is
 * judged by Recorder event lists, logged lines, ad_stats counters and what Screen finds on views
 * and dialogs. Most tests begin with start, which builds, creates, starts and resumes the Activity
 * and then idles one second so SDK initialization and the first preloads finish.
 */
package com.syrizo.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;
import com.syrizo.ads.config.AdConfig;
import com.syrizo.ads.example.ExampleActivity;
import com.syrizo.ads.executor.AdDelegate;
import com.syrizo.ads.executor.NativePopupView;
import com.syrizo.ads.mediation.MoPubAds;
import com.syrizo.ads.wrap.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDelegateTest {
    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;
    private AdDelegate ads;

    private void start() {
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
        // The delegate ExampleActivity already initialized in onCreate and forwarded its lifecycle
        // to.
        ads = activity.adDelegate;
        wait(1000);
    }

    private static void wait(int millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs every task that
        // falls due in that span, so posted delays up to that length fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A substring match over every message logged under tag so far, so a match may come from any
     * earlier point in the test.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static int stat(String key) {
        // Reads the counter StatsRecorder writes; a counter never recorded reads as 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ad_stats", Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static View dialogScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Full-screen ads are expected to open in a Dialog; the test fails if the latest dialog is
        // no longer showing.
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void initStartsTheSdkAndPreloadsWhatIsAskedFor() {
        start();
        ads.preloadInterstitial = true;
        wait(2000);
        assertTrue(MoPub.isSdkInitialized());
        assertTrue(logged("MoPub", "initializeSdk mopub-sdk-unit"));
        assertEquals("cp", ads.interstitialExecutor.getAdInfo().getTag());
        assertEquals("native", ads.nativeExecutor.getAdInfo().getTag());
        // The preload line is "delegate preload onAdLoaded" followed by the entry's toString:
        // logged for the interstitial unit, not for the native one.
        assertTrue(logged("SyrizoAds", "delegate preload onAdLoaded" + AdConfig.getInstance().getAdInfo("cp")));
        assertFalse(logged("SyrizoAds", "delegate preload onAdLoaded" + AdConfig.getInstance().getAdInfo("native")));
        // Exactly one close-system-dialogs receiver is registered after start; destroy must take
        // it away again.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size());
    }

    @Test
    public void hideLogSilencesTheSdk() {
        // commit writes synchronously, so the switch is stored before start builds the Activity
        // and the delegate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit().putBoolean("hide_log", true).commit();
        start();
        assertTrue(MoPub.isSdkInitialized());
        // With hide_log on, the SDK still initializes, but nothing is logged under tag MoPub, not
        // even the initializeSdk line.
        assertTrue(ShadowLog.getLogsForTag("MoPub").isEmpty());
    }

    @Test
    public void lifecycleAddsThePopupOnceAndDestroyReleases() {
        start();
        // pause then resume runs onResume a second time, and the content must still hold just the
        // layout and one popup view, so the popup is added once, not on every resume.
        controller.pause().resume();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof NativePopupView);
        controller.pause().stop().destroy();
        // After destroy the close-system-dialogs receiver must be gone.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
    }

    @Test
    public void bannerLandsInItsContainer() {
        start();
        Recorder recorder = new Recorder(null);
        // The fourth argument is the timeout in milliseconds, as the 100 ms case in
        // aLateAnswerIsDroppedAfterTheTimeout shows.
        ads.showAd(ads.selectLoader(AdConfig.getInstance().getAdInfo(AdConfig.TAG_BANNER)), activity.bannerContainer, 5000, recorder);
        wait(1000);
        assertTrue(activity.bannerContainer.getChildAt(0) instanceof MoPubView);
        Screen.click(activity.bannerContainer, "BANNER ad: banner-unit");
        // For a banner, onAdShow comes before onAdLoaded, the reverse of the interstitial's order.
        assertEquals(Arrays.asList("onAdShow", "onAdLoaded", "onAdClick"), recorder.events);
        assertTrue(logged("SyrizoAds", "key=BANNERbanner-unitnullfalse"));

        // A second banner into the same container must replace the first: only one banner text
        // shows afterwards.
        ads.showAd(ads.selectLoader(AdConfig.getInstance().getAdInfo(AdConfig.TAG_BANNER)), activity.bannerContainer, 5000, new Recorder(null));
        wait(1000);
        assertEquals(Arrays.asList("BANNER ad: banner-unit"), Screen.texts(activity.bannerContainer));
    }

    @Test
    public void interstitialShowsFullScreenAndClosesThenPreloads() {
        start();
        Recorder recorder = new Recorder(null);
        // A full-screen format gets a null container; the ad opens in a dialog.
        ads.showAd(ads.interstitialExecutor, null, 5000, recorder);
        wait(1000);
        Screen.click(dialogScreen(), "INTERSTITIAL ad: interstitial-unit");
        Screen.click(dialogScreen(), "Close");
        // The wait lets onAdClosed and the follow-up preload run.
        wait(1000);
        assertEquals(Arrays.asList("onAdLoaded", "onAdShow", "onAdClick", "onAdClosed"), recorder.events);
        // Shown in ExampleActivity, so it counts under interstitial, not
        // interstitial_in_ad_activity.
        assertEquals(1, stat("interstitial"));
        assertTrue(logged("SyrizoAds", "delegate preload onAdLoaded" + AdConfig.getInstance().getAdInfo("cp")));
    }

    @Test
    public void rewardedVideoFinishesOnlyWhenPlayedToItsEnd() {
        start();
        Recorder preload = new Recorder(null);
        ads.preloadPopup(preload);
        wait(1000);
        // A preload reports only onAdLoaded; nothing is shown.
        assertEquals(Arrays.asList("onAdLoaded"), preload.events);

        Recorder played = new Recorder(null);
        ads.showPopupAd(played);
        // One second into the 4-second wait the video has started, and by its end the video has
        // played through, so Close afterwards gives onVideoFinish(true).
        wait(4000);
        Screen.click(dialogScreen(), "Close");
        wait(1000);
        // Each showPopupAd call gets its own onAdLoaded before the video starts.
        assertEquals(Arrays.asList("onAdLoaded", "onVideoStart", "onVideoFinish(true)", "onAdClosed"), played.events);

        Recorder closedEarly = new Recorder(null);
        ads.showPopupAd(closedEarly);
        wait(1000);
        Screen.click(dialogScreen(), "Close");
        // Close came after one second, before the end; the long wait shows that no later finish
        // arrives, and false is reported once.
        wait(5000);
        assertEquals(Arrays.asList("onAdLoaded", "onVideoStart", "onVideoFinish(false)", "onAdClosed"), closedEarly.events);
    }

    @Test
    public void nativeAdShowsInItsContainerAndCloses() {
        start();
        Recorder recorder = new Recorder(null);
        ads.showNative(activity.nativeContainer, 5000, recorder);
        wait(1000);
        // The ad's texts come first and the X close control last.
        assertEquals(Arrays.asList("NATIVE ad: native-unit", "A stand-in native ad of unit native-unit", "Open", "X"), Screen.texts(activity.nativeContainer));
        Screen.click(activity.nativeContainer, "NATIVE ad");
        Screen.click(activity.nativeContainer, "X");
        // X removes the ad at once, before any wait runs.
        assertEquals(0, activity.nativeContainer.getChildCount());
        wait(1000);
        assertEquals(Arrays.asList("onAdShow", "onAdLoaded", "onAdClick", "onAdClosed"), recorder.events);
        assertTrue(logged("SyrizoAds", "delegate preload onAdLoaded" + AdConfig.getInstance().getAdInfo("native")));

        // A null callback must not stop the ad from showing.
        ads.showNative(activity.nativeContainer, 5000, null);
        wait(1000);
        assertTrue(Screen.texts(activity.nativeContainer).contains("NATIVE ad: native-unit"));
    }

    @Test
    public void popupFillsTheScreenAndHidesOnClose() {
        start();
        Recorder recorder = new Recorder(null);
        // showPopup takes the callback first and the timeout second, the reverse of showAd and
        // showNative.
        ads.showPopup(recorder, 5000);
        wait(1000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View popup = content.getChildAt(1);
        // -1 is MATCH_PARENT: while shown, the popup spans the content's full width.
        assertEquals(-1, popup.getLayoutParams().width);
        assertTrue(Screen.texts(popup).contains("NATIVE ad: native-unit"));
        assertEquals(1, stat("popup"));
        Screen.click(popup, "X");
        // Closing leaves the popup view in place with a width of 1.
        assertEquals(1, popup.getLayoutParams().width);
        assertEquals(Arrays.asList("onAdShow", "onAdLoaded", "onAdClosed"), recorder.events);
    }

    @Test
    public void popupIsRefusedBeforeResume() {
        // create() alone stops before onResume, so the delegate has no popup view yet.
        AdDelegate early = Robolectric.buildActivity(ExampleActivity.class).create().get().adDelegate;
        Recorder recorder = new Recorder(null);
        early.showPopup(recorder, 5000);
        // The refusal arrives synchronously, with no wait.
        assertEquals(Arrays.asList("onAdFailedToLoad(mNativePopupView = null)"), recorder.events);
    }

    @Test
    public void adsShownInAdActivityCountApart() {
        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class).setup().get();
        AdDelegate inAdActivity = new AdDelegate();
        // AdActivity forwards nothing to a delegate, so the test calls init and onResume itself.
        inAdActivity.init(adActivity);
        inAdActivity.onResume();
        wait(1000);
        inAdActivity.showAd(inAdActivity.interstitialExecutor, null, 5000, new Recorder(null));
        inAdActivity.showPopup(new Recorder(null), 5000);
        wait(1000);
        // In KEYS order, both ads count only under the in_ad_activity keys.
        assertEquals(Arrays.asList(0, 1, 0, 1), Arrays.asList(stat("interstitial"), stat("interstitial_in_ad_activity"), stat("popup"), stat("popup_in_ad_activity")));
    }

    @Test
    public void failuresReachTheCaller() {
        start();
        Recorder unknownTag = new Recorder(null);
        ads.showAd(ads.selectLoader(AdConfig.getInstance().getAdInfo("splash")), null, 5000, unknownTag);
        // getAdInfo("splash") is null and selectLoader(null) is null, so the failure comes at
        // once, before any wait.
        assertEquals(Arrays.asList("onAdFailedToLoad(showAD ad info no exist)"), unknownTag.events);

        AdConfig.AdInfo noUnit = new AdConfig.AdInfo("banner", "banner", "mopub", "", false);
        Recorder network = new Recorder(null);
        ads.showAd(ads.selectLoader(noUnit), activity.bannerContainer, 5000, network);
        wait(1000);
        // An empty unit id makes the stub network fail; the reason is a newline, the entry's
        // toString, then the network's error code.
        assertEquals(Arrays.asList("onAdFailedToLoad(\n" + noUnit + "MISSING_AD_UNIT_ID)"), network.events);
    }

    @Test
    public void aLateAnswerIsDroppedAfterTheTimeout() {
        start();
        Recorder recorder = new Recorder(null);
        ads.showAd(ads.interstitialExecutor, null, 100, recorder);
        wait(1000);
        // The stub answers after more than 100 ms, so the delegate fails the call at 100 ms and
        // the late interstitial is never shown.
        assertEquals(Arrays.asList("onAdFailedToLoad(postDelay delegate showAd onAdFailedToLoad OutTime 100)"), recorder.events);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerLoadersKeysTheFourLoaders() {
        new MoPubAds().registerLoaders(RuntimeEnvironment.getApplication());
        HashMap<String, Class<?>> expected = new HashMap<>();
        expected.put("banner", MoPubAds.BannerLoader.class);
        expected.put("cp", MoPubAds.InterstitialLoader.class);
        expected.put("native", MoPubAds.NativeAdLoader.class);
        expected.put("reward", MoPubAds.RewardedVideoLoader.class);
        // Compares the whole mopub map, so an extra or missing format key fails the test.
        assertEquals(expected, new HashMap<String, Class<?>>(AdRegistry.getInstance().loaders.get(AdConfig.MOPUB_NETWORK)));
    }

    @Test
    public void selectLoaderGoesByAdType() {
        start();
        AdConfig config = AdConfig.getInstance();
        // cp and native return the delegate's own long-lived executors, the very same objects.
        assertSame(ads.interstitialExecutor, ads.selectLoader(config.getAdInfo("cp")));
        assertSame(ads.nativeExecutor, ads.selectLoader(config.getAdInfo("native")));
        for (String tag : new String[]{"banner", "reward", "native", "cp"}) {
            // Whatever executor is chosen holds the same AdInfo object it was chosen for.
            assertSame(config.getAdInfo(tag), ads.selectLoader(config.getAdInfo(tag)).getAdInfo());
        }
        // An adType with no registered loader, or a null AdInfo, gives null.
        assertNull(ads.selectLoader(new AdConfig.AdInfo("splash", "splash", "mopub", "splash-unit", false)));
        assertNull(ads.selectLoader(null));
    }
}
