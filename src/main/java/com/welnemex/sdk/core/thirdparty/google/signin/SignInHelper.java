/*
 * Runs Google sign-in for the game. signIn opens Google's sign-in page for a result and keeps the
 * callback. The host activity must forward its onActivityResult here, where the pending callback
 * is taken once and answered. The client asks for an ID token issued for the game's Google client
 * id from GameConfig.
 */
package com.welnemex.sdk.core.thirdparty.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Google sign-in: the sign-in page is opened for result, and its result comes back through
 * onActivityResult.
 */
public class SignInHelper {
    /**
     * The request code that onActivityResult matches; results with other codes are ignored.
     */
    public static final int RC_SIGN_IN = 9001;
    private static SignInHelper instance;
    /**
     * Only one sign-in waits at a time; a second signIn replaces the first callback.
     */
    private ISDK.Callback<GoogleSignInAccount> callback;

    private SignInHelper() {
    }

    public static SignInHelper getInstance() {
        if (instance == null) {
            synchronized (SignInHelper.class) {
                if (instance == null) {
                    instance = new SignInHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A new client is built on each call, from the same options each time.
     */
    private GoogleSignInClient getClient(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GameConfig.getGoogleClientId())
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    public boolean isSignedIn(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    public GoogleSignInAccount getSignedInAccount(Activity activity) {
        return GoogleSignIn.getLastSignedInAccount(activity);
    }

    public void signIn(Activity activity, ISDK.Callback<GoogleSignInAccount> callback) {
        this.callback = callback;
        activity.startActivityForResult(getClient(activity).getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut(Activity activity) {
        getClient(activity).signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens for other request codes, or when no sign-in is pending.
        if (requestCode != RC_SIGN_IN || callback == null) {
            return;
        }
        ISDK.Callback<GoogleSignInAccount> target = callback;
        // Cleared before dispatch, so a repeated result cannot answer the same sign-in twice.
        callback = null;
        // A canceled result becomes onCancel without the intent being read.
        if (resultCode == Activity.RESULT_CANCELED) {
            target.onCancel();
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) {
            target.onSuccess(task.getResult());
        } else {
            // The error carries the activity result code and the task's exception message.
            target.onError(new ErrorInfo(resultCode, task.getException().getMessage()));
        }
    }
}
