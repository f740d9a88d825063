/*
 * Stands in for a host app's screen in tests: onCreate registers the MoPub loaders, lays out a
 * banner container above a native container and then initializes the delegate, and every lifecycle
 * callback after that is forwarded to it.
 */
package com.syrizo.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syrizo.ads.executor.AdDelegate;
import com.syrizo.ads.mediation.MoPubAds;

/**
 * A host app's Activity: it registers the MoPub loaders, starts an AdDelegate and forwards its
 * lifecycle; ads are asked for through adDelegate.
 */
public class ExampleActivity extends Activity {
    public final AdDelegate adDelegate = new AdDelegate();
    public FrameLayout bannerContainer;
    public FrameLayout nativeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before adDelegate.init, so AdRegistry already holds the mopub loaders when
        // the delegate starts.
        new MoPubAds().registerLoaders(getApplication());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bannerContainer = new FrameLayout(this);
        nativeContainer = new FrameLayout(this);
        root.addView(bannerContainer);
        root.addView(nativeContainer);
        setContentView(root);
        // init comes after setContentView, so the content view exists when the delegate adds its
        // popup there.
        adDelegate.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adDelegate.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adDelegate.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tests expect the delegate's popup view in the content as child 1 after this first
        // resume, and only once.
        adDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop, back and destroy tell the delegate before super; start, restart and resume
        // call super first.
        adDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        adDelegate.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        adDelegate.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The tests expect the delegate's close-system-dialogs receiver to be unregistered by
        // here.
        adDelegate.onDestroy();
        super.onDestroy();
    }
}
