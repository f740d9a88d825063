package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.common.StubSupport;

import java.util.Collections;
import java.util.HashSet;

/**
 * Stand-in for the MoPub SDK's rewarded videos (an ad service, not rebuilt): a shown video is a
 * dialog over the current Activity that completes once PLAY_TIME_MS has run, and closes whenever
 * its close button is pressed.
 */
public class MoPubRewardedVideos {
    public static final long PLAY_TIME_MS = 3000;
    private static MoPubRewardedVideoListener listener;
    private static final HashSet<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /**
     * The mediation settings are ignored here, unlike MoPub, which hands them to the mediated
     * networks.
     */
    public static void loadRewardedVideo(final String adUnitId, MediationSettings... mediationSettings) {
        StubSupport.log("rewarded video load " + adUnitId);
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StubSupport.isEmpty(adUnitId)) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    return;
                }
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        StubSupport.log("rewarded video show " + adUnitId);
        final MoPubRewardedVideoListener videoListener = listener;
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable completion = new Runnable() {
            @Override
            public void run() {
                videoListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
            }
        };
        View creative = StubSupport.creative(StubSupport.currentActivity, "REWARDED_VIDEO", adUnitId, 0xFFC62828);
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListener.onRewardedVideoClicked(adUnitId);
            }
        });
        StubSupport.fullScreen(StubSupport.currentActivity, creative, new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(completion);
                videoListener.onRewardedVideoClosed(adUnitId);
            }
        });
        StubSupport.later(new Runnable() {
            @Override
            public void run() {
                videoListener.onRewardedVideoStarted(adUnitId);
            }
        });
        handler.postDelayed(completion, StubSupport.DELAY_MS + PLAY_TIME_MS);
    }
}
