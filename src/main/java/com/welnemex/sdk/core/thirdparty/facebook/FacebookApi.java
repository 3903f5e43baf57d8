/*
 * Wraps the Facebook library for login and sharing, reporting each outcome through an
 * ISDK.Callback. Each entry point checks, through isClassRun, that the Facebook classes can be
 * used. When they cannot, callback methods answer with error -1, isLogin answers false, and logOut
 * does nothing. Both share methods build their content and then go through share, which shows the
 * dialog. Cancel and error are forwarded in every flow, with Facebook errors mapped to code -1 and
 * the library's message.
 */
package com.welnemex.sdk.core.thirdparty.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Collections;
import java.util.List;

/**
 * Facebook login and sharing.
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
        // Success is reported even when no session exists, so the callback must handle a null
        // token.
        callback.onSuccess(AccessToken.getCurrentAccessToken());
    }

    public void startLogin(Activity activity, final ISDK.Callback<AccessToken> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Facebook SDK not found"));
            return;
        }
        // The callback is registered before the login starts, so the result of that login reaches
        // this caller's callback.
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
        // Only the public profile is requested.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /**
     * An empty or null url leaves the content URL unset. Photos are added in list order, and the
     * list must not be null.
     */
    public void sharePhoto(Activity activity, String url, List<Bitmap> photos, ISDK.Callback<String> callback) {
        SharePhotoContent.Builder content = new SharePhotoContent.Builder()
                .setContentUrl(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        for (Bitmap photo : photos) {
            content.addPhoto(photo);
        }
        share(activity, content.build(), callback);
    }

    public void shareLink(Activity activity, String link, String text, ISDK.Callback<String> callback) {
        // The link is parsed without an emptiness check, unlike the photo URL, and the text goes
        // in as the share quote.
        share(activity, new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(text).build(), callback);
    }

    /**
     * The share dialog; success gets the post id.
     */
    private void share(Activity activity, ShareContent content, final ISDK.Callback<String> callback) {
        // The library check sits here, so a missing library is reported the same way for both
        // photo and link shares.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Facebook SDK not found"));
            return;
        }
        // A new dialog per share keeps each callback tied to its own share.
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onSuccess(result.getPostId());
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
        dialog.show(content);
    }

    public boolean isLogin() {
        // The check comes first, so AccessToken is not touched when the library is missing.
        return isClassRun(Thread.currentThread().getStackTrace()[2]) && AccessToken.getCurrentAccessToken() != null;
    }

    public void logOut() {
        if (isClassRun(Thread.currentThread().getStackTrace()[2])) {
            LoginManager.getInstance().logOut();
        }
    }
}
