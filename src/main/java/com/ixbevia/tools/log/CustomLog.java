/*
 * Routes log calls and toasts through static switches: every log call goes to BlackLog, and is
 * echoed to Android's Log only when debugging is enabled both here and in BConfig. Messages
 * written to Log always use the tag set by setCustom, while the per-call tag only decides whether
 * that echo happens. Toasts are centered, shown directly when ThreadUtils reports the main thread
 * and otherwise posted to the main looper.
 */
package com.ixbevia.tools.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.ixbevia.config.BConfig;
import com.ixbevia.tools.runtime.ThreadUtils;

public class CustomLog {
    /**
     * This tag is used for every Log line and stays empty until setCustom is called.
     */
    private static String TAG_LOG_CUSTOM = "";
    private static boolean SHOW_STATE;


    public static void setCustom(String tagCustom) {
        TAG_LOG_CUSTOM = tagCustom;
    }

    public static void setDebug(boolean open) {
        SHOW_STATE = open;
    }

    private static void showLog(int priority, String tag, String msg) {

        // This runs before the checks below, so BlackLog receives the call even when the Android
        // echo is off.
        BlackLog.showLog(priority, tag, msg);

        // The caller's tag only gates output: a null or empty tag, as the one-argument overloads
        // pass, means the message reaches BlackLog alone. Priorities other than the six Log
        // constants fall through the switch unwritten.
        if (!SHOW_STATE || TextUtils.isEmpty(tag) || !BConfig.DEBUG) {
            return;
        }

        switch (priority) {
            case Log.VERBOSE: {
                Log.v(TAG_LOG_CUSTOM, msg);
            }
            break;
            case Log.DEBUG: {
                Log.d(TAG_LOG_CUSTOM, msg);
            }
            break;
            case Log.INFO: {
                Log.i(TAG_LOG_CUSTOM, msg);

            }
            break;
            case Log.WARN: {
                Log.w(TAG_LOG_CUSTOM, msg);
            }
            break;
            case Log.ERROR: {
                Log.e(TAG_LOG_CUSTOM, msg);
            }
            break;
            case Log.ASSERT: {
                Log.wtf(TAG_LOG_CUSTOM, msg);
            }
            break;
        }
    }

    /**
     * Passes a null tag, so with these overloads nothing is written to Log.
     */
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

    public static void Toast(Context context, int resourceId) {
        Toast(context, resourceId, false);
    }

    public static void Toast(Context context, int resourceId, boolean longD) {

        // The resource id is resolved to text through the context before the string overload runs.
        Toast(context, context.getString(resourceId), longD);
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

    public static void Toast(Context context, String msg) {
        Toast(context, msg, false);
    }

    public static void Toast(Context context, String msg, boolean longD) {
        // showLogI(msg) has a null tag, so this logs to BlackLog only.
        if (SHOW_STATE) {
            showLogI(msg);
        }

        if (ThreadUtils.isMainThread()) {
            Toast toast = Toast.makeText(context, msg, longD ? Toast.LENGTH_LONG : Toast
                    .LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Off the main thread, the toast is posted to the main looper, so the calling thread
            // is not held.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, msg, longD ? Toast.LENGTH_LONG : Toast
                            .LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }
}
