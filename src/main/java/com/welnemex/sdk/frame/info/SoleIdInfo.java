/*
 * Gives a device identifier: the Google advertising ID if one can be had, otherwise the Android
 * ID, otherwise "". getUuId calls getGoogleAdId, which first reads a copy cached in shared
 * preferences and otherwise asks Play services. A fetched non-empty ID is cached, so later calls
 * skip the Play services lookup.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.data.DeviceUtils;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

/**
 * deviceid 优先使用谷歌广告id，如果没有就使用androidId
 */
public class SoleIdInfo {

    private interface Config {
        /**
         * Shared-preferences key under which the fetched advertising ID is cached.
         */
        String KEY_SDK_GOOGLE_AD_ID = "SoleIdInfo_SDK_GOOGLE_AD_ID";
    }

    public static void init(Context context) {
    }

    /**
     * Returns the cached ID if there is one. Otherwise it asks AdvertisingIdClient, and every
     * listed failure is logged and gives "".
     */
    public static String getGoogleAdId(Context context) {
        String googleAdId = getGoogleAdIdFromSP(context);
        if (!TextUtils.isEmpty(googleAdId)) {
            return googleAdId;
        }
        try {
            String adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            // Only a non-empty ID is cached. An empty result is returned as it is, so the next
            // call asks Play services again.
            if (!TextUtils.isEmpty(adId)) {
                // 谷歌广告标志
                SharedPreHelper.putString(context, Config.KEY_SDK_GOOGLE_AD_ID, adId);
            }
            return adId;
        } catch (IllegalStateException e) {
            BlackLog.showLogW("IllegalStateException -> " + e.toString());
        } catch (GooglePlayServicesRepairableException e) {
            BlackLog.showLogW("GooglePlayServicesRepairableException -> " + e.toString());
        } catch (IOException e) {
            BlackLog.showLogW("IOException -> " + e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            BlackLog.showLogW("GooglePlayServicesNotAvailableException -> " + e.toString());
        } catch (Exception e) {
            BlackLog.showLogW("Exception -> " + e.toString());
        }
        return "";
    }

    /**
     * 谷歌广告标志
     */
    public static String getGoogleAdIdFromSP(Context context) {
        // A null context gives null, and a missing entry gives the "" default.
        if (context == null) {
            return null;
        }
        return SharedPreHelper.getString(context, Config.KEY_SDK_GOOGLE_AD_ID, "");
    }

    /**
     * Falls back to the Android ID whenever getGoogleAdId gives null or "". If both are empty it
     * logs an error and returns "".
     */
    public static String getUuId(Context context) {
        final String googleAdId = SoleIdInfo.getGoogleAdId(context);
        if (TextUtils.isEmpty(googleAdId)) { // 没广告id取androidId
            final String androidId = DeviceUtils.getAndroidId(context);
            if (TextUtils.isEmpty(androidId)) {
                BlackLog.showLogE("getUuId error");
                return "";
            }
            BlackLog.showLogD("getUuId androidId = " + androidId);
            return androidId;
        }
        BlackLog.showLogD("getUuId googleAdId = " + googleAdId);
        return googleAdId;
    }

}
