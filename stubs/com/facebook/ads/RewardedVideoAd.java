// Stand-in for Facebook Audience Network (not rebuilt here): a rewarded video that loads at once
// and, when shown, plays to its end and closes; the events reach the listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {
    private static String nextFailure;
    private static boolean nextClosedEarly;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Test control: the next load fails with this message.
     */
    public static void failNextLoad(String message) {
        nextFailure = message;
    }

    /**
     * Test control: the user closes the next video before its end.
     */
    public static void closeNextEarly() {
        nextClosedEarly = true;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd(boolean autoPlay) {
        final String failure = nextFailure;
        nextFailure = null;
        loaded = failure == null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onError(RewardedVideoAd.this, new AdError(1001, failure));
                } else {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final boolean closedEarly = nextClosedEarly;
        nextClosedEarly = false;
        // Never calls onAdClicked, unlike the real SDK when the user taps the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoggingImpression(RewardedVideoAd.this);
                if (!closedEarly) {
                    listener.onRewardedVideoCompleted();
                }
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}
