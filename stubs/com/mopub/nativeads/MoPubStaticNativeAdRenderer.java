package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): draws the static native ads that the
 * stand-in serves, into its ViewBinder's layout.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    void renderAdView(View view, String title, String text, String callToAction) {
        ((TextView) view.findViewById(viewBinder.titleId)).setText(title);
        ((TextView) view.findViewById(viewBinder.textId)).setText(text);
        ((TextView) view.findViewById(viewBinder.callToActionId)).setText(callToAction);
    }
}
