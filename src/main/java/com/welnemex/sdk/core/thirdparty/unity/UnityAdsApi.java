/*
 * Drives Unity Ads rewarded video for one placement at a time. advertReady stores the activity,
 * placement and game listener in shared fields, starts Unity Ads if needed and checks readiness;
 * advertShow plays the stored placement. Unity's listener callbacks then read those fields, so
 * advertReady must run before any ad event is expected. Readiness goes to
 * AdsControl.requestAdsReady, while start, end and errors go to the game's listener and to
 * AdsReport under the network name unity.
 */
package com.welnemex.sdk.core.thirdparty.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.AdsReport;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Unity Ads rewarded video: ready (confirmed by the server), start, finish (watched or skipped)
 * and errors reach the game's listener and the server's ad reports.
 */
public class UnityAdsApi extends PlatformBase implements IUnityAdsListener {
    private static final String TAG = "UnityAdsApi";
    private static final String NETWORK = "unity";
    private static UnityAdsApi instance;
    private Activity activity;
    private String placementId;
    private ISDK.AdsListener adsListener;

    private UnityAdsApi() {
    }

    public static UnityAdsApi getInstance() {
        if (instance == null) {
            synchronized (UnityAdsApi.class) {
                if (instance == null) {
                    instance = new UnityAdsApi();
                }
            }
        }
        return instance;
    }

    /**
     * Also false while the game has no Unity Ads game id.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            // isEmpty is checked first, so without a game id the UnityAds class is never
            // referenced.
            return !TextUtils.isEmpty(GameConfig.getUnityAdsGameId()) && super.isClassRun(stackTrace, UnityAds.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public boolean advertReady(Activity activity, String placementId, ISDK.AdsListener adsListener) {
        // Ads are refused without a logged-in user id, an activity or a listener, and nothing is
        // stored then.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || TextUtils.isEmpty(UserSession.getInstance().getUserId())
                || activity == null || adsListener == null) {
            return false;
        }
        this.activity = activity;
        this.placementId = placementId;
        this.adsListener = adsListener;
        // This instance becomes Unity's listener only through initialize; the last argument,
        // false, turns test mode off.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activity, GameConfig.getUnityAdsGameId(), this, false);
        }
        boolean isReady = UnityAds.isReady(placementId);
        if (isReady) {
            // A placement that is already ready is passed on at once. Otherwise Unity calls
            // onUnityAdsReady later, and the false return tells the caller to wait.
            onUnityAdsReady(placementId);
        }
        return isReady;
    }

    public boolean advertShow(Activity activity) {
        // Showing needs a placement stored by advertReady that Unity reports as ready.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]) || placementId == null || !UnityAds.isReady(placementId)) {
            return false;
        }
        UnityAds.show(activity, placementId);
        return true;
    }

    @Override
    public void onUnityAdsReady(String readyPlacementId) {
        // Readiness of other placements, or readiness before advertReady has stored a listener, is
        // ignored.
        if (adsListener != null && readyPlacementId.equals(placementId)) {
            AdsControl.requestAdsReady(activity, adsListener);
        }
    }

    @Override
    public void onUnityAdsStart(String startedPlacementId) {
        adsListener.onAdsStart();
        // Reports use the stored placement id, not the one Unity passes.
        AdsReport.report(activity, NETWORK, placementId, "adsstart", 1);
    }

    @Override
    public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState result) {
        // The adsend report code is 0 for an error, 1 for a completed view and 3 otherwise. For
        // example, a SKIPPED finish gives onAdsFinish(false) and code 3.
        if (result == UnityAds.FinishState.ERROR) {
            adsListener.onAdsError();
            AdsReport.report(activity, NETWORK, placementId, "adsend", 0);
        } else {
            boolean completed = result == UnityAds.FinishState.COMPLETED;
            adsListener.onAdsFinish(completed);
            AdsReport.report(activity, NETWORK, placementId, "adsend", completed ? 1 : 3);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        BlackLog.showLogE(TAG, "onUnityAdsError -> " + error + " " + message);
        if (adsListener != null) {
            // Errors that arrive without a listener are only logged.
            adsListener.onAdsError();
            AdsReport.report(activity, NETWORK, placementId, "adsend", 0);
        }
    }
}
