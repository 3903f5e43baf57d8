package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Collections;

/**
 * Facebook login.
 */
public class FacebookApi extends PlatformBase {
    private static final String TAG = "FacebookApi";
    private static FacebookApi instance;

    private FacebookApi() {
    }

    public static FacebookApi getInstance() {
        if (instance == null) {
            synchronized (FacebookApi.class) {
                if (instance == null) {
                    instance = new FacebookApi();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            return super.isClassRun(stackTrace, LoginManager.class, AccessToken.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * The session Facebook still holds, without asking the user; null when there is none.
     */
    public void quickLogin(Activity activity, ISDK.Callback<AccessToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Facebook SDK not found"));
            return;
        }
        callback.onSuccess(AccessToken.getCurrentAccessToken());
    }

    public void startLogin(Activity activity, final ISDK.Callback<AccessToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Facebook SDK not found"));
            return;
        }
        LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                callback.onSuccess(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(new ErrorInfo(-1, error.getMessage()));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public boolean isLogin() {
        return isClassRun(Thread.currentThread().getStackTrace()[2]) && AccessToken.getCurrentAccessToken() != null;
    }

    public void logOut() {
        if (isClassRun(Thread.currentThread().getStackTrace()[2])) {
            LoginManager.getInstance().logOut();
        }
    }
}
