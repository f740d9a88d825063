/*
 * Holds one process-wide map from ad network name to its format keys, each key mapped to the
 * AdExecutor class that loads that format. register creates a network's inner map the first time
 * that network is seen.
 */
package com.syrizo.ads;

import com.syrizo.ads.executor.AdExecutor;

import java.util.HashMap;

/**
 * Loader classes of each ad network, by format key.
 */
public class AdRegistry {
    private static final AdRegistry instance = new AdRegistry();
    final HashMap<String, HashMap<String, Class<? extends AdExecutor>>> loaders = new HashMap<>();

    public static AdRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String network, String key, Class<? extends AdExecutor> loaderClass) {
        HashMap<String, Class<? extends AdExecutor>> networkLoaders = loaders.get(network);
        if (networkLoaders == null) {
            networkLoaders = new HashMap<>();
            loaders.put(network, networkLoaders);
        }
        // Registering the same network and key again replaces the earlier class.
        networkLoaders.put(key, loaderClass);
    }
}
