package com.welnemex.sdk.core.thirdparty.twitter;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Twitter login.
 */
public class TwitterApi extends PlatformBase {
    private static final String TAG = "TwitterApi";
    private static TwitterApi instance;

    private TwitterApi() {
    }

    public static TwitterApi getInstance() {
        if (instance == null) {
            synchronized (TwitterApi.class) {
                if (instance == null) {
                    instance = new TwitterApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            return super.isClassRun(stackTrace, TwitterCore.class, TwitterAuthClient.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * The session Twitter still holds, else a new authorization.
     */
    public void quickLogin(Activity activity, ISDK.Callback<TwitterAuthToken> callback) {
        if (isClassRun(Thread.currentThread().getStackTrace()[2]) && TwitterCore.getInstance().getActiveSession() != null) {
            callback.onSuccess(TwitterCore.getInstance().getActiveSession().getAuthToken());
        } else {
            startLogin(activity, callback);
        }
    }

    public void startLogin(Activity activity, final ISDK.Callback<TwitterAuthToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Twitter Kit not found"));
            return;
        }
        new TwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                callback.onSuccess(result.data.getAuthToken());
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onError(new ErrorInfo(-1, exception.getMessage()));
            }
        });
    }

    public void logOut() {
        if (isClassRun(Thread.currentThread().getStackTrace()[2])) {
            TwitterCore.getInstance().clearActiveSession();
        }
    }
}
