/*
 * Holds the SDK and core version codes in static fields, keeps only positive values, and uses the
 * SDK code for core until a core code is set. The newest version is saved in shared preferences so
 * later runs can check whether this package's SDK code is higher. ForceUpdateVersionInfo holds the
 * code, URL and note for a forced update.
 */
package com.welnemex.sdk.frame.info;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.util.SharedPreHelper;

/**
 * 版本信息为内部使用
 */
public class VersionInfo {

    /**
     * SDK版本
     */
    private static int sdkVersion;
    /**
     * Stays 0 until a positive value is set; getCoreVersionCode then returns sdkVersion instead.
     */
    private static int coreVersion;

    /**
     * 获取SP中最后一个SDK版本
     */
    public static int getSdkNewestVersionOfSp(Context context) {
        // Falls back to the current SDK code when nothing is stored, so on a first run the
        // comparison below is equal and gives false.
        int res = SharedPreHelper.getInt(context, SharedPreHelper.KEY_NEWEST_VERSION, getSdkVersionCode());
        BlackLog.showLogD("getSdkNewestVersionOfSp = " + res);
        return res;
    }

    public static void putSdkNewestVersionToSp(Context context) {
        // Stores the core code, which is the SDK code when no core code has been set.
        int newVersion = getCoreVersionCode();
        BlackLog.showLogI("putSdkNewestVersionToSp -> SDK_VERSION = " + newVersion);
        SharedPreHelper.putInt(context, SharedPreHelper.KEY_NEWEST_VERSION, newVersion);
    }

    public static String getVersionInfo() {
        // Formats as "[gameId:sdk->core]", for example "[g1:3->5]" when the SDK code is 3 and the
        // core code is 5.
        return "[" + GameConfig.getGameId() + ":" + getSdkVersionCode() + "->" + getCoreVersionCode() + "]";
    }

    public static int getCoreVersionCode() {
        return coreVersion > 0 ? coreVersion : sdkVersion;
    }

    public static int getSdkVersionCode() {
        return sdkVersion;
    }


    /**
     * Zero or negative values are ignored and the previous code is kept.
     */
    public static void setSdkVersionCode(int sdkVersion) {
        if (sdkVersion > 0) {
            VersionInfo.sdkVersion = sdkVersion;
        }
    }

    public static void setCoreVersionCode(int coreVersion) {
        if (coreVersion > 0) {
            VersionInfo.coreVersion = coreVersion;
        }
    }

    /**
     * 将包内的版本号与SP中保存的最后一个版本号作比较
     * 如果本SDK大于上一个最后的版本，那为true
     */
    public static boolean isPackageSdkVersionGreaterThanSdkVersion(Context context) {
        int packageSdkVersion = VersionInfo.getSdkVersionCode();
        int versionOfSp = VersionInfo.getSdkNewestVersionOfSp(context);
        // Example: stored 5 and package 6 gives true; stored 6 and package 6 gives false.
        return packageSdkVersion > versionOfSp;
    }

    /**
     * 强制更新版本信息
     */
    public static class ForceUpdateVersionInfo {

        private static int    forceUpdateVersionCode;
        private static String forceUpdateUrl;
        private static String forceUpdateNote;

        public static String getForceUpdateNote() {
            return forceUpdateNote;
        }

        public static String getForceUpdateUrl() {
            return forceUpdateUrl;
        }

        public static int getForceUpdateVersionCode() {
            return forceUpdateVersionCode;
        }

        /**
         * A code that cannot be parsed leaves the previous code unchanged, but the URL and note
         * are always replaced.
         */
        public static void setForceUpdateVersionInfo(String code, String url, String note) {
            try {
                forceUpdateVersionCode = Integer.parseInt(code);
            } catch (Exception e) {
            }
            forceUpdateUrl = url;
            forceUpdateNote = note;
        }
    }

}
