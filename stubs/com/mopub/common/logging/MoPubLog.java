package com.mopub.common.logging;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt).
 */
public class MoPubLog {
    public enum LogLevel {
        NONE, DEBUG
    }
}
