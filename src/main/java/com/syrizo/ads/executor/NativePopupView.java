/*
 * Full-screen overlay that hosts a native ad as an exit-style popup. It inflates dialog_exit;
 * showAd expands it, asks the AdDelegate to load a native ad into its ad container, paints its
 * backgrounds once the ad shows and collapses it again when the ad closes or fails. Between uses
 * the view stays attached but shrunk to one pixel with transparent backgrounds, and both the exit
 * and cancel buttons collapse it, exit first running exitAction.
 */
package com.syrizo.ads.executor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrizo.ads.R;
import com.syrizo.ads.util.AdLog;
import com.syrizo.ads.util.StatsRecorder;

public class NativePopupView extends FrameLayout {
    private ViewGroup adContainer; //container for ad view
    private View exitButton;
    private View cancelButton;
    private boolean popupShowing = false;
    private ViewGroup bannerContainer;
    private Runnable exitAction;

    public NativePopupView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.dialog_exit, null);
        this.addView(rootView);
        adContainer = rootView.findViewById(R.id.vg_ad);
        bannerContainer = rootView.findViewById(R.id.vg_banner);

        exitButton = rootView.findViewById(R.id.btn_exit);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        hidePopup();

        // One listener serves both buttons and, whichever was tapped, leaves both hidden.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(exitButton)) {
                    if (exitAction != null) {
                        exitAction.run();
                    }
                    hidePopup();
                }
                if (v.equals(cancelButton)) {
                    hidePopup();
                }
                //点击后隐藏两个按钮
                exitButton.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
            }
        };
        exitButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    private void logPopup(String message)
    {
        AdLog.info("popup native:"+message);
    }
    public void showAd(final AdDelegate delegate, final long timeout, final AdCallback callback)
    {
        // A visible cancel button means the exit dialog is up, so a new ad request is refused at
        // once.
        if(cancelButton.getVisibility() == VISIBLE)
        {
            callback.onAdFailedToLoad("exit dialog is showing");
            return;
        }

        logPopup("popAD start");
        // Buttons are hidden and the ad area cleared before loading, so no earlier ad or button
        // shows while waiting.
        exitButton.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        expandPopup();

        delegate.showNative(adContainer, timeout, new AdCallback() {
            @Override
            public void onAdShow() {
                logPopup("popAD onAdShow");
                super.onAdShow();
                callback.onAdShow();
                // Backgrounds are painted only once an ad actually shows, so a slow or failed load
                // leaves the overlay transparent; the stats counter used depends on whether the
                // delegate's host is AdActivity.
                applyBackground();
                if (delegate.isInAdActivity())
                {
                    StatsRecorder.getInstance(getContext()).record(0,0,0,1);
                }
                else
                {
                    StatsRecorder.getInstance(getContext()).record(0,0,1,0);
                }
            }

            @Override
            public void onAdClosed() {
                logPopup("popAD onAdClosed");
                super.onAdClosed();
                hidePopup();
                callback.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                logPopup("popAD onAdLoaded");
                super.onAdLoaded();
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(String reason) {
                logPopup("popAD onAdFailedToLoad");
                // Collapsing before forwarding means the caller's handler already sees the overlay
                // hidden.
                hidePopup();
                super.onAdFailedToLoad(reason);
                callback.onAdFailedToLoad(reason);
            }
        });
        logPopup("popAD end");
    }

    private void setSize(int w, int h)
    {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is added to a parent it has no layout params, so the constructor's
        // hidePopup changes no size; the MATCH_PARENT params from AdDelegate.onResume then apply
        // until the next hide.
        if(params != null) {
            params.width = w;
            params.height = h;
            setLayoutParams(params);
        }
    }

    private void hidePopup()
    {
        popupShowing = false;
        setSize(1, 1);
        adContainer.removeAllViews();
        // Assumes the ad container's parent is the ad area whose background applyBackground
        // paints.
        View adArea = (View) adContainer.getParent();
        adArea.setBackgroundResource(R.color.trans);
        setBackgroundResource(R.color.trans);
    }

    /**
     * expand the popup to full size and clear the ad container
     */
    private void expandPopup()
    {
        popupShowing = true;
        setSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adContainer.removeAllViews();
    }

    private void applyBackground()
    {
        //white ad area over a translucent black backdrop
        View adArea = (View) adContainer.getParent();
        adArea.setBackgroundResource(R.color.white);
        setBackgroundResource(R.color.black_alpha);
    }
}
