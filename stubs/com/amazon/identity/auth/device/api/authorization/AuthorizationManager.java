// Stand-in for Login with Amazon (not rebuilt here): signs a stand-in account in and out and hands out its access token.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class AuthorizationManager {

    private static final Object LOCK = new Object();
    private static final User STAND_IN_ACCOUNT = new User("amzn1.account.standin", "Stand-in User");

    private static User signedInUser;
    private static String accessToken;
    private static final Set<Scope> grantedScopes = new HashSet<Scope>();

    private static boolean cancelNext;
    private static String nextFailureMessage;

    private AuthorizationManager() {
    }

    /** Test control: only a test's own call may use it. The next authorize answers onCancel. */
    public static void cancelNextAuthorization() {
        synchronized (LOCK) {
            cancelNext = true;
        }
    }

    /** Test control: only a test's own call may use it. The next authorize answers onError with this message. */
    public static void failNextAuthorization(String message) {
        synchronized (LOCK) {
            nextFailureMessage = message;
        }
    }

    /** Signs the stand-in account in and reports to the listener registered on the request's RequestContext. */
    public static void authorize(AuthorizeRequest request) {
        AuthorizeResult result = null;
        AuthError error = null;
        AuthCancellation cancellation = null;
        synchronized (LOCK) {
            if (cancelNext) {
                cancelNext = false;
                cancellation = new AuthCancellation("The user cancelled the sign-in.");
            } else if (nextFailureMessage != null) {
                error = new AuthError(nextFailureMessage);
                nextFailureMessage = null;
            } else {
                // No sign-in screen is shown; unless a test arranged otherwise, authorize succeeds
                // at once.
                signedInUser = STAND_IN_ACCOUNT;
                accessToken = "amzn-" + UUID.randomUUID();
                grantedScopes.addAll(request.getScopes());
                result = new AuthorizeResult(accessToken);
            }
        }
        request.getRequestContext().deliverAuthorization(result, error, cancellation);
    }

    /** Answers the current token when signed in with all the given scopes granted, else an AuthError. */
    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        final String token;
        synchronized (LOCK) {
            if (accessToken != null && grantedScopes.containsAll(Arrays.asList(scopes))) {
                token = accessToken;
            } else {
                token = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The real SDK reports no sign-in as onSuccess with a null token rather than
                // onError.
                if (token == null) {
                    listener.onError(new AuthError("No access token for the requested scopes; authorization is required."));
                } else {
                    listener.onSuccess(new AuthorizeResult(token));
                }
            }
        });
    }

    public static void signOut(Context context, final Listener<Void, AuthError> listener) {
        synchronized (LOCK) {
            signedInUser = null;
            accessToken = null;
            grantedScopes.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(null);
            }
        });
    }

    static User signedInUser() {
        synchronized (LOCK) {
            return signedInUser;
        }
    }
}
