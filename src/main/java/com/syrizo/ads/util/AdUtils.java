package com.syrizo.ads.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syrizo.ads.executor.AdCallback;

public class AdUtils {

    public static void notifyFailure(AdCallback callback, String reason) {
        if (callback != null) {
            callback.onAdFailedToLoad(reason);
        }
    }

    public static AdCallback emptyCallback() {
        return new AdCallback();
    }

    /**
     * Adds a wrapper to the container holding an ad slot and a close control beside it; unless
     * keepViews, the container is cleared first. Close removes the wrapper and runs onClose.
     *
     * @return the ad slot
     */
    public static ViewGroup wrapContainer(final ViewGroup container, final Runnable onClose, boolean keepViews) {
        if (!keepViews) {
            container.removeAllViews();
        }
        Context context = container.getContext();
        final FrameLayout wrapper = new FrameLayout(context);
        FrameLayout slot = new FrameLayout(context);
        wrapper.addView(slot);
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(wrapper);
                onClose.run();
            }
        });
        wrapper.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        container.addView(wrapper);
        return slot;
    }
}
