// Stand-in for the Facebook SDK's login (not rebuilt here): logging in signs in a plain stand-in
// account (one token until logout) and answers the registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String nextOutcome;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test control: the next login is cancelled by the user.
     */
    public static void cancelNextLogin() {
        nextOutcome = "cancel";
    }

    /**
     * Test control: the next login fails with this message.
     */
    public static void failNextLogin(String message) {
        nextOutcome = message;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String outcome = nextOutcome;
        nextOutcome = null;
        final FacebookCallback<LoginResult> target = callback;
        // No login page opens and no CallbackManager is needed; the real SDK answers through
        // onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("cancel".equals(outcome)) {
                    target.onCancel();
                } else if (outcome != null) {
                    target.onError(new FacebookException(outcome));
                } else {
                    if (AccessToken.getCurrentAccessToken() == null) {
                        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + UUID.randomUUID()));
                    }
                    target.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
