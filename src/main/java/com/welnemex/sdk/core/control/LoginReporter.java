/*
 * Keeps per-install login counters in shared preferences and turns them into one-time or threshold
 * Adjust events. The other steps only write to the SDK log. reportLogin reads the stored
 * activation time and counts, saves the new values, then sends any events reached. onLoginStart
 * sets a static start time that onLoginFinished subtracts, so onLoginStart must run first.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The login funnel: start, failure, the login and its end, in the SDK's log; each login also
 * sends the Adjust login events it reaches (first login of the install, the fifth login of a day,
 * the second login within 5 days of the first, a login 7 days or more after it).
 */
class LoginReporter {
    private static final String TAG = "LoginReporter";
    /**
     * 86,400,000 ms. The 5-day window is 432,000,000 ms and the 7-day mark is 604,800,000 ms.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Shared by onLoginStart and onLoginFinished. It stays 0 until onLoginStart runs.
     */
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

        long now = System.currentTimeMillis();
        // Stored as a decimal string. The default "0" marks an install with no login yet.
        long activated = Long.parseLong(SharedPreHelper.getString(context, "ActivationTime", "0"));
        // The total is saved before any check, so the first login stores 1 and the second stores
        // 2.
        int logins = SharedPreHelper.getInt(context, "LoginCount", 0) + 1;
        SharedPreHelper.putInt(context, "LoginCount", logins);
        // On the first login the current time becomes the activation time and the registration
        // event is sent. The else keeps the 5-day check off that same login.
        if (activated == 0) {
            SharedPreHelper.putString(context, "ActivationTime", String.valueOf(now));
            AdjustEventHelper.reportRegisterGameAccount();
        } else if (logins == 2 && now - activated < 5 * DAY_MILLIS) {
            AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation();
        }
        // Uses the activation time read before this call, so the first login never passes.
        // Example: activated at T, a login at T + 604,800,000 ms passes. The saved flag then stops
        // the event from being sent again.
        if (activated > 0 && now - activated >= 7 * DAY_MILLIS && !SharedPreHelper.getBoolean(context, "LoginAfter7Days", false)) {
            SharedPreHelper.putBoolean(context, "LoginAfter7Days", true);
            AdjustEventHelper.reportLoginAfter7DaysFromActivation();
        }
        // Whole days since the epoch in UTC. For example, now = 1,700,000,000,000 gives "19675". A
        // new UTC day starts the count again at 1.
        String today = String.valueOf(now / DAY_MILLIS);
        int loginsToday = today.equals(SharedPreHelper.getString(context, "LoginDay", "")) ? SharedPreHelper.getInt(context, "LoginsToday", 0) + 1 : 1;
        SharedPreHelper.putString(context, "LoginDay", today);
        SharedPreHelper.putInt(context, "LoginsToday", loginsToday);
        // Only the fifth login matches exactly, so later logins on the same day do not repeat the
        // event.
        if (loginsToday == 5) {
            AdjustEventHelper.reportFiveLoginsInDay();
        }
    }

    static void onLoginFinished(Context context) {
        BlackLog.showLogI(TAG, "login finished in " + (System.currentTimeMillis() - startMillis) + " ms");
    }
}
