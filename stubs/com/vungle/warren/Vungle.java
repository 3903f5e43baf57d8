// Stand-in for the Vungle SDK (not rebuilt here): it starts at once, an ad loads at once and,
// when played, runs to its end; the events reach the callbacks on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;
    private static String nextFailure;
    private static boolean nextClosedEarly;

    /**
     * Test control: the next load fails with this message.
     */
    public static void failNextLoad(String message) {
        nextFailure = message;
    }

    /**
     * Test control: the user closes the next ad before its end.
     */
    public static void closeNextEarly() {
        nextClosedEarly = true;
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        initialized = true;
        // Unlike the Vungle SDK, this stub never calls onAutoCacheAdAvailable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final String failure = nextFailure;
        nextFailure = null;
        if (failure == null) {
            loaded.add(placementId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callback.onError(placementId, new RuntimeException(failure));
                } else {
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        // The AdConfig is ignored here, unlike the Vungle SDK, which applies it, for example
        // muting the ad.
        final boolean canPlay = loaded.remove(placementId);
        final boolean closedEarly = nextClosedEarly;
        nextClosedEarly = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!canPlay) {
                    callback.onError(placementId, new IllegalStateException("no ad loaded"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, !closedEarly, false);
            }
        });
    }
}
