/*
 * Drives Vungle rewarded video for one placement at a time. The activity, placement and game
 * listener from advertReady are kept in fields that Vungle's load and play callbacks read.
 * advertReady reports true only when an ad can play now; otherwise it loads one, first
 * initializing Vungle if needed, and readiness arrives later in onAdLoad. Readiness goes to
 * AdsControl.requestAdsReady, while start, end and errors go to the game's listener and to
 * AdsReport under the network name vungle. After onDestroy drops the activity and listener, the
 * callbacks stop reaching the game.
 */
package com.welnemex.sdk.core.thirdparty.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.AdsReport;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Vungle rewarded video: loaded (confirmed by the server), start, end (watched or closed early)
 * and errors reach the game's listener and the server's ad reports.
 */
public class VungleApi extends PlatformBase implements LoadAdCallback, PlayAdCallback {
    private static final String TAG = "VungleApi";
    private static final String NETWORK = "vungle";
    private static VungleApi instance;
    private Activity activity;
    private String placementId;
    private ISDK.AdsListener adsListener;

    private VungleApi() {
    }

    public static VungleApi getInstance() {
        if (instance == null) {
            synchronized (VungleApi.class) {
                if (instance == null) {
                    instance = new VungleApi();
                }
            }
        }
        return instance;
    }

    /**
     * Also false while the game has no Vungle app id.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            // isEmpty is checked first, so without an app id the Vungle class is never referenced.
            return !TextUtils.isEmpty(GameConfig.getVungleAppId()) && super.isClassRun(stackTrace, Vungle.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public boolean advertReady(Activity activity, final String placementId, ISDK.AdsListener adsListener) {
        // Without a logged-in user id, an activity or a listener, nothing is stored and false is
        // returned.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || TextUtils.isEmpty(UserSession.getInstance().getUserId())
                || activity == null || adsListener == null) {
            return false;
        }
        this.activity = activity;
        this.placementId = placementId;
        this.adsListener = adsListener;
        // A playable ad goes through the same onAdLoad path as a fresh load, so the server check
        // runs either way.
        if (Vungle.canPlayAd(placementId)) {
            onAdLoad(placementId);
            return true;
        }
        if (Vungle.isInitialized()) {
            Vungle.loadAd(placementId, this);
        } else {
            // Vungle is started with the application context, and the load follows only from
            // onSuccess.
            Vungle.init(GameConfig.getVungleAppId(), activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    Vungle.loadAd(placementId, VungleApi.this);
                }

                @Override
                public void onError(Throwable throwable) {
                    // An init failure is reported like a load error for this placement.
                    VungleApi.this.onError(placementId, throwable);
                }

                @Override
                public void onAutoCacheAdAvailable(String availablePlacementId) {
                }
            });
        }
        // False means the ad is still loading; the outcome comes later through onAdLoad or
        // onError.
        return false;
    }

    public boolean advertShow(Activity activity) {
        // Play needs the placement stored by advertReady and a loaded ad for it.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || placementId == null || !Vungle.canPlayAd(placementId)) {
            return false;
        }
        // This instance receives onAdStart, onAdEnd and onError for the play.
        Vungle.playAd(placementId, new AdConfig(), this);
        return true;
    }

    /**
     * Lets go of the game's activity and listener.
     */
    public void onDestroy() {
        activity = null;
        adsListener = null;
    }

    @Override
    public void onAdLoad(String loadedPlacementId) {
        // Loads of other placements are ignored.
        if (adsListener != null && loadedPlacementId.equals(placementId)) {
            AdsControl.requestAdsReady(activity, adsListener);
        }
    }

    @Override
    public void onAdStart(String startedPlacementId) {
        if (adsListener != null) {
            adsListener.onAdsStart();
            AdsReport.report(activity, NETWORK, placementId, "adsstart", 1);
        }
    }

    @Override
    public void onAdEnd(String endedPlacementId, boolean completed, boolean isCTAClicked) {
        if (adsListener != null) {
            adsListener.onAdsFinish(completed);
            // The adsend report code is 1 when the ad is watched to the end, 3 when it is closed
            // early, and 0 in onError. For example, onAdEnd with completed false gives
            // onAdsFinish(false) and code 3.
            AdsReport.report(activity, NETWORK, placementId, "adsend", completed ? 1 : 3);
        }
    }

    @Override
    public void onError(String failedPlacementId, Throwable throwable) {
        BlackLog.showLogE(TAG, "onError -> " + failedPlacementId + " " + throwable);
        if (adsListener != null) {
            adsListener.onAdsError();
            AdsReport.report(activity, NETWORK, placementId, "adsend", 0);
        }
    }
}
