package com.syrizo.ads;

/**
 * The library's resource ids, as aapt makes them in R.
 */
public final class AdResources {
    public static final class Layouts {
        public static final int dialog_exit = R.layout.dialog_exit;
    }

    public static final class ViewIds {
        public static final int vg_ad = R.id.vg_ad;
        public static final int vg_banner = R.id.vg_banner;
        public static final int btn_exit = R.id.btn_exit;
        public static final int btn_cancel = R.id.btn_cancel;
    }

    public static final class Backgrounds {
        public static final int trans = R.color.trans;
        public static final int white = R.color.white;
        public static final int blackAlpha = R.color.black_alpha;
    }

    public static final class layout {
        public static final int native_ad_list_item_base = R.layout.native_ad_list_item_base;
        public static final int native_ad_list_item_video_base = R.layout.native_ad_list_item_video_base;
        public static final int native_ad_list_item_facebook = R.layout.native_ad_list_item_facebook;
    }

    public static final class id {
        public static final int native_title = R.id.native_title;
        public static final int native_text = R.id.native_text;
        public static final int native_main_image = R.id.native_main_image;
        public static final int native_icon_image = R.id.native_icon_image;
        public static final int native_cta = R.id.native_cta;
        public static final int native_privacy_information_icon_image = R.id.native_privacy_information_icon_image;
        public static final int native_media_layout = R.id.native_media_layout;
        public static final int native_ad_choices_relative_layout = R.id.native_ad_choices_relative_layout;
    }
}
