/*
 * Records each AdCallback event as a string, in arrival order, in events for tests to compare
 * whole lists; a non-null label also prints each event to standard output, as ExampleRun uses.
 */
package com.syrizo.ads;

import com.syrizo.ads.executor.AdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each callback that arrives, by name; with a label it also prints them.
 */
public class Recorder extends AdCallback {
    public final List<String> events = new ArrayList<>();
    private final String label;

    public Recorder(String label) {
        this.label = label;
    }

    private void add(String event) {
        events.add(event);
        if (label != null) {
            System.out.println("  [" + label + "] " + event);
        }
    }

    @Override
    public void onAdShow() {
        add("onAdShow");
    }

    @Override
    public void onAdClick() {
        add("onAdClick");
    }

    @Override
    public void onAdClosed() {
        add("onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(String reason) {
        // The reason goes in parentheses: reason x gives onAdFailedToLoad(x), which tests match as
        // a whole string.
        add("onAdFailedToLoad(" + reason + ")");
    }

    @Override
    public void onAdLoaded() {
        add("onAdLoaded");
    }

    @Override
    public void onVideoStart() {
        add("onVideoStart");
    }

    @Override
    public void onVideoFinish(boolean finish) {
        // Gives onVideoFinish(true) or onVideoFinish(false).
        add("onVideoFinish(" + finish + ")");
    }
}
