package com.welnemex.sdk.core.control;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.session.UserSession;

/**
 * The state after a login, as stored: the login event, the user's status, its saved data and
 * the last login info, in the SDK's log.
 */
class StateReporter {
    private static final String TAG = "StateReporter";

    static void reportLoginEvent(Context context) {
        // Each report reads the values at call time, so the log shows whatever is saved then.
        BlackLog.showLogI(TAG, "login event -> flag " + AccountInfoControl.getLoginSuccessFlag(context));
    }

    static void reportLoginStatus(Context context) {
        UserSession session = UserSession.getInstance();
        // The user comes from the session here, not from storage.
        BlackLog.showLogI(TAG, "login status -> user " + session.getUserId() + " (" + session.getNickName() + ")");
    }

    static void reportLoginData(Context context) {
        BlackLog.showLogI(TAG, "login data -> last account " + AccountInfoControl.getLastLoginAccount(context));
    }

    static void reportLoginInfo(Context context) {
        // These are the last login's user and nickname, as AccountInfoControl keeps them.
        BlackLog.showLogI(TAG, "login info -> last user " + AccountInfoControl.getLastLoginUserId(context)
                + " nickname " + AccountInfoControl.getLastLoginNickname(context));
    }
}
