package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK's Facebook mediation (an ad service, not rebuilt): the stand-in serves
 * no Facebook ads, so this renderer only keeps its binder.
 */
public class FacebookAdRenderer implements MoPubAdRenderer {
    private final FacebookViewBinder viewBinder;

    public FacebookAdRenderer(FacebookViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public static class FacebookViewBinder {
        int layoutId;
        int titleId;
        int textId;
        int mediaViewId;
        int adIconViewId;
        int adChoicesRelativeLayoutId;
        int advertiserNameId;
        int callToActionId;

        public static class Builder {
            private final FacebookViewBinder binder = new FacebookViewBinder();

            public Builder(int layoutId) {
                binder.layoutId = layoutId;
            }

            public Builder titleId(int id) {
                binder.titleId = id;
                return this;
            }

            public Builder textId(int id) {
                binder.textId = id;
                return this;
            }

            public Builder mediaViewId(int id) {
                binder.mediaViewId = id;
                return this;
            }

            public Builder adIconViewId(int id) {
                binder.adIconViewId = id;
                return this;
            }

            public Builder adChoicesRelativeLayoutId(int id) {
                binder.adChoicesRelativeLayoutId = id;
                return this;
            }

            public Builder advertiserNameId(int id) {
                binder.advertiserNameId = id;
                return this;
            }

            public Builder callToActionId(int id) {
                binder.callToActionId = id;
                return this;
            }

            /**
             * Returns the single binder this Builder filled, so setters called after build still
             * change it; MoPub's build makes a new binder on each call.
             */
            public FacebookViewBinder build() {
                return binder;
            }
        }
    }
}
