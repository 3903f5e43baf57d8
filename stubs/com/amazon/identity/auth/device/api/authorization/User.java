// Stand-in for Login with Amazon (not rebuilt here): the signed-in Amazon user's profile.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {

    private final String userId;
    private final String userName;

    User(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Ignores the context and makes no request, unlike Login with Amazon, which fetches the
     * profile from Amazon's servers.
     */
    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final User user = AuthorizationManager.signedInUser();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(new AuthError("No user is signed in."));
                } else {
                    listener.onSuccess(user);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "User " + userId + " (" + userName + ")";
    }
}
