/*
 * Flag shared between showAd's load callback and its timeout task.
 */
package com.syrizo.ads.executor;

public class LoadState {
    public boolean answered = false;
}
