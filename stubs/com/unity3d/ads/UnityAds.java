// Stand-in for Unity Ads (not rebuilt here): once initialised every placement is ready; a shown ad
// plays to its end, and the events reach the listener on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {NOT_INITIALIZED, INITIALIZE_FAILED, SHOW_ERROR}

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static boolean initialized;
    private static String nextFailure;
    private static boolean nextSkipped;

    /**
     * Test control: the next show fails with this message.
     */
    public static void failNextShow(String message) {
        nextFailure = message;
    }

    /**
     * Test control: the user skips the next ad.
     */
    public static void skipNext() {
        nextSkipped = true;
    }

    public static void initialize(Activity activity, final String gameId, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        // Unlike Unity Ads, this stub never calls onUnityAdsReady, which Unity Ads calls as each
        // placement becomes ready.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        final String failure = initialized ? nextFailure : "not initialized";
        final boolean skipped = nextSkipped;
        nextFailure = null;
        nextSkipped = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, failure);
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, skipped ? FinishState.SKIPPED : FinishState.COMPLETED);
            }
        });
    }
}
