/*
 * Walks through each kind of ad in ExampleActivity in one Robolectric test: banner, interstitial,
 * rewarded video, native ad, native popup and an unknown tag. For each step it prints a title, the
 * callbacks of a labeled Recorder, and the visible texts of the window and of any open dialog.
 * Nothing is asserted; the run fails only when Screen.click finds no matching text or a call
 * throws.
 */
package com.syrizo.ads.example;

import android.app.Dialog;
import android.view.View;

import com.syrizo.ads.Recorder;
import com.syrizo.ads.Screen;
import com.syrizo.ads.config.AdConfig;
import com.syrizo.ads.executor.AdDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The example: a user in ExampleActivity sees each kind of ad. Run it with
 * mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    private ExampleActivity activity;

    /**
     * Advances the main looper's clock so delayed ad answers and closes run.
     */
    private void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void step(String title) {
        System.out.println();
        System.out.println("== " + title);
    }

    private void screen() {
        // The decor view covers the whole window, including the popup view the delegate adds.
        System.out.println("  screen: " + Screen.texts(activity.getWindow().getDecorView()));
        // The latest dialog may already be dismissed, so it is printed only while showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + Screen.texts(dialog.getWindow().getDecorView()));
        }
    }

    @Test
    public void run() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        AdDelegate ads = activity.adDelegate;
        // Lets SDK initialization and the first preloads finish before any step.
        wait(1000);

        step("banner, then a click on it");
        ads.showAd(ads.selectLoader(AdConfig.getInstance().getAdInfo(AdConfig.TAG_BANNER)), activity.bannerContainer, 5000, new Recorder("banner"));
        wait(1000);
        screen();
        // click matches the first shown text that starts with BANNER.
        Screen.click(activity.bannerContainer, "BANNER");

        step("interstitial, closed");
        ads.showAd(ads.interstitialExecutor, null, 5000, new Recorder("interstitial"));
        wait(1000);
        screen();
        View interstitial = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.click(interstitial, "Close");
        wait(1000);
        screen();

        step("rewarded video: preloaded, shown, played to its end, closed");
        ads.preloadPopup(new Recorder("reward preload"));
        wait(1000);
        ads.showPopupAd(new Recorder("reward"));
        wait(1000);
        screen();
        // Together with the wait before it this makes 5 seconds, so the video has played to its
        // end before Close.
        wait(4000);
        Screen.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        wait(1000);
        screen();

        step("native ad in its container, closed");
        ads.showNative(activity.nativeContainer, 5000, new Recorder("native"));
        wait(1000);
        screen();
        Screen.click(activity.nativeContainer, "X");
        wait(1000);
        screen();

        step("native popup, closed");
        ads.showPopup(new Recorder("popup"), 5000);
        wait(1000);
        screen();
        // By now the native ad's X is gone, so the first X in the window is the popup's.
        Screen.click(activity.getWindow().getDecorView(), "X");
        wait(1000);
        screen();

        step("a tag that the config lacks");
        // The config has no splash entry, so the failure prints at once and no wait follows.
        ads.showAd(ads.selectLoader(AdConfig.getInstance().getAdInfo("splash")), null, 5000, new Recorder("splash"));
    }
}
