/*
 * Singleton wrapper that checks preconditions for one rewarded video ad, loads it for a placement
 * and shows it. It forwards the ad's events to an ISDK.AdsListener and to AdsReport. advertReady
 * must run first, because it stores the activity, listener and placement id that advertShow and
 * the callbacks read. It also creates or reuses the RewardedVideoAd through loadRewardedAd. The
 * inner listener acts on events whose ad placement matches the stored id, and its adStarted flag
 * lets only the first of completed or closed report a finish after an impression.
 */
package com.welnemex.sdk.core.thirdparty.facebook.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkActivity;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.AdsReport;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.ISDK;

public class AudienceNetworkApi extends PlatformBase {

    private final String logTag;
    private static AudienceNetworkApi instance = null;

    private RewardedVideoAd rewardedVideoAd;
    private RewardedAdListener listener = null;
    private Activity activity;
    private ISDK.AdsListener adsListener;

    /**
     * Starts as an empty string, so the equals checks in the callbacks do not meet null before
     * advertReady replaces it.
     */
    private String placementId = "";

    private AudienceNetworkApi() {
        logTag = "AdsControl-"+AudienceNetworkApi.class.getSimpleName();
    }

    public static AudienceNetworkApi getInstance() {
        if (instance == null) {
            synchronized (AudienceNetworkApi.class) {
                if (instance == null) {
                    instance = new AudienceNetworkApi();
                }
            }
        }
        return instance;
    }

    public boolean advertReady(Activity activity, String placementId, ISDK.AdsListener adsListener) {
        // Index 0 is getStackTrace and index 1 is this method, so index 2 hands isClassRun the
        // caller's frame. A false result means no ad.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return false;
        }
        BlackLog.showLogD(logTag, "AdvertReady -> adPosition:" + placementId);

        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            CustomLog.showLogE(logTag, "AdvertReady.UserId == null | Empty");
            return false;
        }
        if (activity == null) {
            CustomLog.showLogE(logTag, "AdvertReady.Activity == null");
            return false;
        }
        if (adsListener == null) {
            CustomLog.showLogE(logTag, "AdvertReady.AdsListener == null");
            return false;
        }
        // State is stored only after all three checks pass, so a rejected call keeps the previous
        // activity, listener and placement.
        this.activity = activity;
        this.adsListener = adsListener;
        this.placementId = placementId;
        if (this.listener == null) {
            this.listener = new RewardedAdListener();
        }

        boolean isReady = false;
        // Loading runs asynchronously, so the result reflects only an ad already loaded. Otherwise
        // readiness is reported later through onAdLoaded.
        loadRewardedAd();
        if (this.rewardedVideoAd != null) {
            isReady = this.rewardedVideoAd.isAdLoaded();
        }
        BlackLog.showLogD(logTag, "isReady == " + isReady);

        return isReady;
    }

    public boolean advertShow(Activity activity) {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return false;
        }
        BlackLog.showLogD(logTag, "AdvertShow");

        boolean isShow = false;
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            CustomLog.showLogE(logTag, "UserId == null | Empty");
            return false;
        }

        // With no loaded ad, a load is started and false returned, and the caller must ask again.
        // Without a stored listener, meaning advertReady never succeeded, it returns before
        // loading, because loadRewardedAd builds the ad from the stored activity.
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
            if (adsListener == null) {
                CustomLog.showLogE(logTag, "AdsListener == null");
                return false;
            }
            loadRewardedAd();
            return false;
        }

        // Shows only an ad built for the placement stored by the last advertReady. Example: ready
        // for A and then ready for B rebuilds the ad for B, so only B matches here.
        if (rewardedVideoAd.getPlacementId().equals(placementId)) {
            rewardedVideoAd.show();
            isShow = true;
        }

        return isShow;
    }


    /**
     * Every handler reads the placement from the live rewardedVideoAd field rather than the Ad
     * argument. Every handler except onError acts only when that placement equals the stored id.
     */
    private class RewardedAdListener implements RewardedVideoAdListener {

        /**
         * Set on impression and cleared by the first of completed or closed, so one view yields
         * one finish. Completed gives onAdsFinish(true) and report code 1; closed before
         * completion gives onAdsFinish(false) and code 3.
         */
        private boolean adStarted = false;

        @Override
        public void onError(Ad ad, AdError error) {
            // Rewarded video ad failed to load
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            BlackLog.showLogD(logTag, "onAdsError onError -> ErrorCode = " + error.getErrorCode() +
                    " ErrorMessage = " + error.getErrorMessage() + " placementId -> " + placementId + " mPlacementId = " + AudienceNetworkApi.this.placementId);

            // Errors are forwarded without a placement check and reported as adsend with code 0.
            if (AudienceNetworkApi.this.adsListener != null) {
                adsListener.onAdsError();
                if (activity != null) {
                    AdsReport.report(activity, "facebook", AudienceNetworkApi.this.placementId, "adsend", 0);
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Rewarded video ad is loaded and ready to be displayed
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            boolean isReady = false;
            if (rewardedVideoAd != null)
                isReady = rewardedVideoAd.isAdLoaded();
            BlackLog.showLogD(logTag, "onAdsReady onAdLoaded -> " + placementId +
                    " - isReady = " + isReady + " mPlacementId = " + AudienceNetworkApi.this.placementId);
            // A loaded ad goes through AdsControl.requestAdsReady rather than straight to the
            // listener. The else branch passes false to onAdsReady when the ad object says it is
            // not loaded.
            if (AudienceNetworkApi.this.adsListener != null && AudienceNetworkApi.this.placementId.equals(placementId)) {
                if (isReady)
                    AdsControl.requestAdsReady(activity, adsListener);
                else
                    adsListener.onAdsReady(isReady);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            // Rewarded video ad clicked
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            BlackLog.showLogD(logTag, "onAdClicked -> " + placementId + " mPlacementId = " + AudienceNetworkApi.this.placementId);
            // Clicks are reported as adsend with code 2, and the listener is not notified.
            if (AudienceNetworkApi.this.adsListener != null && AudienceNetworkApi.this.placementId.equals(placementId) && activity != null) {
                AdsReport.report(activity, "facebook", AudienceNetworkApi.this.placementId, "adsend", 2);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Rewarded video ad impression
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            BlackLog.showLogD(logTag, "onAdsStart onLoggingImpression -> " +
                    "placementId = " + placementId + " mPlacementId = " + AudienceNetworkApi.this.placementId);
            if (AudienceNetworkApi.this.adsListener != null && AudienceNetworkApi.this.placementId.equals(placementId)) {
                adsListener.onAdsStart();
                adStarted = true;
                if (activity != null) {
                    AdsReport.report(activity, "facebook", AudienceNetworkApi.this.placementId, "adsstart", 1);
                }
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Rewarded video played to the end
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            BlackLog.showLogD(logTag, "onAdsFinish onRewardedVideoCompleted -> " +
                    placementId + " mPlacementId = " + AudienceNetworkApi.this.placementId);
            if (adStarted) {
                adStarted = false;
                if (AudienceNetworkApi.this.adsListener != null && AudienceNetworkApi.this.placementId.equals(placementId)) {
                    adsListener.onAdsFinish(true);
                    if (activity != null) {
                        AdsReport.report(activity, "facebook", AudienceNetworkApi.this.placementId, "adsend", 1);
                    }
                }
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // The rewarded video ad was closed; a new ad is loaded afterwards
            String placementId = "null";
            if (rewardedVideoAd != null)
                placementId = rewardedVideoAd.getPlacementId();
            BlackLog.showLogD(logTag, "onAdsFinish onRewardedVideoClosed -> " +
                    placementId + " mPlacementId = " + AudienceNetworkApi.this.placementId);
            if (adStarted) {
                adStarted = false;
                if (AudienceNetworkApi.this.adsListener != null && AudienceNetworkApi.this.placementId.equals(placementId)) {
                    adsListener.onAdsFinish(false);
                    if (activity != null) {
                        AdsReport.report(activity, "facebook", AudienceNetworkApi.this.placementId, "adsend", 3);
                    }
                }
            }

            // Reloading after close keeps an ad available for the next advertShow. This runs even
            // when no finish was reported.
            if (rewardedVideoAd != null)
                rewardedVideoAd.loadAd(true);
        }
    }

    @Override
    public void init() {
        super.init();
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
    }

    /**
     * The classes passed in by callers are ignored; this always checks RecyclerView and
     * AudienceNetworkActivity. Referencing them throws NoClassDefFoundError when their library is
     * absent. That error, or any Exception, is logged and turned into false, so callers treat a
     * missing dependency as no ad.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            return super.isClassRun(stackTrace,
                    RecyclerView.class,
                    AudienceNetworkActivity.class
            );
        }catch (NoClassDefFoundError| Exception e){
            BlackLog.showLogW(logTag, e.toString());
            return false;
        }
    }

    private void loadRewardedAd() {
        // An existing ad is reused only when its placement matches. Otherwise the old one is
        // destroyed and a new one is built on the stored activity and given the shared listener.
        // Either way loadAd runs, so every call starts a load.
        if (rewardedVideoAd != null && rewardedVideoAd.getPlacementId().equals(placementId)) {
            BlackLog.showLogD(logTag, "mRewardedVideoAd Init Success!");
        } else {
            if (rewardedVideoAd != null) {
                rewardedVideoAd.destroy();
            }
            rewardedVideoAd = new RewardedVideoAd(activity, placementId);
            rewardedVideoAd.setAdListener(listener);
        }

        // Load the ad
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(true);
        }
    }

    /**
     * Destroys and drops the ad so the next advertReady builds a new one. The stored activity,
     * listener and placement stay set.
     */
    public void onDestroy() {
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            return;
        }
        BlackLog.showLogD(logTag, "onDestroy");
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }
}
