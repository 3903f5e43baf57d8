// Stand-in for Google Sign-In (not rebuilt here): the signed-in account of this device, kept until
// sign-out; the sign-in page's result carries it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            int status = data == null ? SignInHubActivity.SIGN_IN_CANCELLED : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, SignInHubActivity.SIGN_IN_CANCELLED);
            // Fails with a plain Exception that carries the status only in its message, where
            // Google Sign-In fails with an ApiException whose getStatusCode gives the status.
            return Task.forException(new Exception("sign-in failed, status " + status));
        }
        if (signedIn == null || !idToken.equals(signedIn.getIdToken())) {
            signedIn = new GoogleSignInAccount(idToken);
        }
        return Task.forResult(signedIn);
    }
}
