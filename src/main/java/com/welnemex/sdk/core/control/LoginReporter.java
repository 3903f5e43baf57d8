package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The login funnel: start, failure, the login and its end, in the SDK's log.
 */
class LoginReporter {
    private static final String TAG = "LoginReporter";
    private static long startMillis;

    static void onAppGuestLoginStart(Activity activity) {
        BlackLog.showLogI(TAG, "app guest login start");
    }

    static void onLoginStart() {
        startMillis = System.currentTimeMillis();
        BlackLog.showLogI(TAG, "login start");
    }

    static void onLoginFail(Activity activity, ErrorInfo errorInfo) {
        BlackLog.showLogE(TAG, "login fail -> " + errorInfo.getState() + " : " + errorInfo.getMsg());
    }

    static void reportLogin(Context context) {
        UserSession session = UserSession.getInstance();
        BlackLog.showLogI(TAG, "login -> user " + session.getUserId() + " type " + session.getUserType());
    }

    static void onLoginFinished(Context context) {
        BlackLog.showLogI(TAG, "login finished in " + (System.currentTimeMillis() - startMillis) + " ms");
    }
}
