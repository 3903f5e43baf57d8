/*
 * Reads device facts for requests. Calls that can fail, or that can return null, are turned into
 * "". The model and OS version are returned straight from Build.
 */
package com.ixbevia.tools.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with each request; each answers "" when the device withholds it.
 */
public class DeviceUtils {

    @SuppressWarnings("deprecation")
    public static String getTelephonyIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null id both give "".
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // The ANDROID_ID secure setting is read; null becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkName(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, info is null and the answer is "". Otherwise it is the type
            // name, such as "WIFI" or "MOBILE".
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info == null ? "" : info.getTypeName();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
