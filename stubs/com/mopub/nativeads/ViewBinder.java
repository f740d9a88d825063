package com.mopub.nativeads;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the layout and view ids of a native ad.
 */
public class ViewBinder {
    int layoutId;
    int titleId;
    int textId;
    int mainImageId;
    int mediaLayoutId;
    int iconImageId;
    int callToActionId;
    int privacyInformationIconImageId;

    public static class Builder {
        private final ViewBinder binder = new ViewBinder();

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

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public Builder mediaLayoutId(int id) {
            binder.mediaLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        /**
         * Returns the binder it filled, so later setters still alter it; MoPub's builder makes a
         * new one and also has addExtra.
         */
        public ViewBinder build() {
            return binder;
        }
    }
}
