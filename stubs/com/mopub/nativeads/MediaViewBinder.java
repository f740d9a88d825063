package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the binder of a video native ad.
 */
public class MediaViewBinder {
    public static class Builder extends ViewBinder.Builder {
        public Builder(int layoutId) {
            super(layoutId);
        }
    }
}
