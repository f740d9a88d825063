package com.syrizo.ads.executor;

public class LoadState {
    public boolean failed = false;
}
