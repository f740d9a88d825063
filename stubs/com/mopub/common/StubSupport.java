package com.mopub.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mopub.common.logging.MoPubLog;

/**
 * Stand-in for the MoPub SDK (an ad service, not rebuilt): the stand-in's own plumbing. Callbacks
 * come on the main looper after DELAY_MS; creatives are plain coloured text views.
 */
public class StubSupport {
    public static final long DELAY_MS = 300;
    static MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.DEBUG;
    /** the Activity that full-screen ads open over, kept by MoPub's lifecycle calls */
    public static Activity currentActivity;

    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, DELAY_MS);
    }

    public static void log(String msg) {
        if (logLevel != MoPubLog.LogLevel.NONE) {
            Log.d("MoPub", msg);
        }
    }

    public static boolean isEmpty(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty();
    }

    /** a solid block whose words name the format and the ad unit */
    public static TextView creative(Context context, String format, String adUnitId, int color) {
        TextView creative = new TextView(context);
        creative.setText(format + " ad: " + adUnitId);
        creative.setBackgroundColor(color);
        creative.setTextColor(Color.WHITE);
        creative.setGravity(Gravity.CENTER);
        creative.setMinHeight(150);
        return creative;
    }

    /** a full-screen dialog holding the creative and a close button that runs onClose */
    public static Dialog fullScreen(Activity activity, View creative, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        content.addView(creative, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        content.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }
}
