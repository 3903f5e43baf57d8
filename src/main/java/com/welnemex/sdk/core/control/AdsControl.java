/*
 * Chooses an ad provider and shows rewarded ads through it. The provider name and placement are
 * static state filled from a server "adsselect" answer. The first checkAdsReady call asks the
 * server and returns false, and later calls route the readiness check to the stored provider.
 * showAds uses the same provider mapping. requestAdsReady instead asks the server with reason
 * "adsready" and reports the outcome through AdsReport. All server calls go through
 * requestAdsSwitch, which needs a user id.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.entity.ads.AdsSwitchRequest;
import com.welnemex.sdk.core.data.entity.ads.AdsSwitchResponse;
import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.core.thirdparty.vungle.VungleApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AdsControl {
    public static final String TAG = "AdsControl";
    /**
     * Provider name from the server's adsselect answer. Empty means not yet chosen, and
     * checkAdsReady then asks again.
     */
    private static String adsType = "";
    /**
     * Placement passed to the provider's advertReady and to AdsReport; it is set together with
     * adsType.
     */
    private static String adsPosition = "";

    /**
     * Applovin and google always report not ready. "unity", an unknown name and an empty name all
     * fall through to Unity Ads.
     */
    private static boolean isAdsReady(final Activity act, final ISDK.AdsListener adsListener) {
        BlackLog.showLogI(TAG, "InitAdsType -> " + adsType);
        switch (adsType) {
            case "facebook":
                return AudienceNetworkApi.getInstance().advertReady(act, adsPosition, adsListener);
            case "applovin":
                BlackLog.showLogE(TAG, "缺少 Applovin Ads");
                return false;
            case "google":
                return false;
            case "vungle":
                return VungleApi.getInstance().advertReady(act, adsPosition, adsListener);
            case "unity":
            default:
                return UnityAdsApi.getInstance().advertReady(act, adsPosition, adsListener);
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void requestAdsReady(final Activity act, final ISDK.AdsListener adsListener) {
        BlackLog.showLogD("switchReady");
        // Readiness here comes from the server's answer, not from a provider. Success reports 1
        // and failure or error report 0, while a cancel, such as a missing user id, tells the
        // listener false without a report.
        requestAdsSwitch(act, "adsready", new ISDK.Callback<AdsSwitchResponse>() {
            @Override
            public void onSuccess(AdsSwitchResponse entity) {
                if (entity.isSuccess()) {
                    adsListener.onAdsReady(true);
                    AdsReport.report(act, adsType, adsPosition, "adsready", 1);
                } else {
                    adsListener.onAdsReady(false);
                    AdsReport.report(act, adsType, adsPosition, "adsready", 0);
                }
            }

            @Override
            public void onCancel() {
                adsListener.onAdsReady(false);
            }

            @Override
            public void onError(ErrorInfo error) {
                adsListener.onAdsReady(false);
                AdsReport.report(act, adsType, adsPosition, "adsready", 0);
            }
        });
    }

    public static boolean checkAdsReady(final Activity act, final ISDK.AdsListener adsListener) {
        if (TextUtils.isEmpty(adsType)) {
            // No provider yet, so this returns false at once and selects one asynchronously. On
            // success the type and position are stored before isAdsReady runs, and that call's
            // boolean result is discarded.
            requestAdsSwitch(act, "adsselect", new ISDK.Callback<AdsSwitchResponse>() {
                @Override
                public void onSuccess(AdsSwitchResponse entity) {
                    adsType = entity.getAdsType();
                    adsPosition = entity.getAdsPosition();
                    BlackLog.showLogI(TAG, "AdsType -> " + adsType + "AdsPosition -> " + adsPosition);
                    isAdsReady(act, adsListener);
                }

                @Override
                public void onCancel() {
                    // Resetting to empty makes the next checkAdsReady retry the selection.
                    adsType = "";
                }

                @Override
                public void onError(ErrorInfo error) {
                    adsType = "";
                }
            });
            return false;
        } else {
            return isAdsReady(act, adsListener);
        }
    }


    public static boolean showAds(Activity act) {
        // Same mapping as isAdsReady, so the ad is shown by the provider whose readiness was
        // checked.
        switch (adsType) {
            case "applovin":
                BlackLog.showLogE(TAG, "缺少 Applovin Ads");
                return false;
            case "google":
                return false;
            case "facebook":
                return AudienceNetworkApi.getInstance().advertShow(act);
            case "vungle":
                return VungleApi.getInstance().advertShow(act);
            case "unity":
            default:
                return UnityAdsApi.getInstance().advertShow(act);
        }
    }

    public static void destroyAds() {
        // Only Vungle and Audience Network are torn down; Unity Ads gets no call here.
        VungleApi.getInstance().onDestroy();
        AudienceNetworkApi.getInstance().onDestroy();
    }

    private static void requestAdsSwitch(final Activity act, String reason, final ISDK.Callback<AdsSwitchResponse> callback) {
        BlackLog.showLogD(TAG, "getVideoAdsSwitch reportAsync() is called");

        BaseRequest request = new AdsSwitchRequest(act, reason);
        // Without a user id no request is sent and the callback gets onCancel.
        if (!request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Get VideoAds Switch user id is Empty");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        RequestManager.getInstance().request(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw result is read once as a generic response for its success flag, then
                // parsed again as AdsSwitchResponse. A non-success answer becomes
                // ErrorCodes.REQUEST_FAILED. Every callback use is null-guarded, so callers may
                // pass null.
                BaseEntity.Response response = new BaseEntity.Response(result);
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(new AdsSwitchResponse(result));
                    }
                } else {

                    if (callback != null) {
                        callback.onError(ErrorCodes.REQUEST_FAILED);
                    }

                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
