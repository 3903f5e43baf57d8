package com.ixbevia.tools.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's own log: every line goes to the platform log under one tag, the caller's tag (when
 * given) leading the message. Toasts are shown the way CustomLog shows them.
 */
public class BlackLog {
    private static final String TAG_LOG = "BlackLog";

    public static void showLog(int priority, String tag, String msg) {
        // Every line uses the one tag, so filtering by "BlackLog" shows all of them. With a tag,
        // the message reads "[Login] started"; without one, a null message prints as "null".
        Log.println(priority, TAG_LOG, tag == null ? String.valueOf(msg) : "[" + tag + "] " + msg);
    }

    public static void showLogD(String msg) {
        showLogD(null, msg);
    }

    public static void showLogE(String msg) {
        showLogE(null, msg);
    }

    public static void showLogI(String msg) {
        showLogI(null, msg);
    }

    public static void showLogV(String msg) {
        showLogV(null, msg);
    }

    public static void showLogW(String msg) {
        showLogW(null, msg);
    }

    public static void showLogD(String TAG, String msg) {
        showLog(Log.DEBUG, TAG, msg);
    }

    public static void showLogE(String TAG, String msg) {
        showLog(Log.ERROR, TAG, msg);
    }

    public static void showLogI(String TAG, String msg) {
        showLog(Log.INFO, TAG, msg);
    }

    public static void showLogV(String TAG, String msg) {
        showLog(Log.VERBOSE, TAG, msg);
    }

    public static void showLogW(String TAG, String msg) {
        showLog(Log.WARN, TAG, msg);
    }

    public static void Toast(Context context, String msg, boolean longD) {
        // Passes the arguments unchanged to CustomLog.Toast.
        CustomLog.Toast(context, msg, longD);
    }
}
