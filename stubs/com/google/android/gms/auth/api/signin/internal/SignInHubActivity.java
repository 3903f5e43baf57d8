// Stand-in for Google Sign-In's page (not rebuilt here): it signs in a plain stand-in account (the
// same until sign-out) and returns its id token as the activity result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS = "status";
    public static final int SIGN_IN_CANCELLED = 12501;
    private static int nextFailure;

    /**
     * Test control: the next sign-in ends with this status (12501 is the user's cancel).
     */
    public static void failNextSignIn(int status) {
        nextFailure = status;
    }

    /**
     * Finishes at once with no screen, where the real page lets the user pick an account.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int failure = nextFailure;
        nextFailure = 0;
        if (failure == SIGN_IN_CANCELLED) {
            setResult(RESULT_CANCELED);
        } else if (failure != 0) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, failure));
        } else {
            String idToken = GoogleSignIn.getLastSignedInAccount(this) == null
                    ? "google-" + getIntent().getStringExtra(EXTRA_CLIENT_ID) + "-" + UUID.randomUUID()
                    : GoogleSignIn.getLastSignedInAccount(this).getIdToken();
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID_TOKEN, idToken));
        }
        finish();
    }
}
