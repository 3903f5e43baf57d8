// Stand-in for Twitter Kit's sign-in (not rebuilt here): authorizing signs in a plain stand-in
// account and answers on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
    private static String nextFailure;

    /**
     * Test control: the next authorization fails with this message (a cancel is a failure too).
     */
    public static void failNextAuthorization(String message) {
        nextFailure = message;
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String failure = nextFailure;
        nextFailure = null;
        // Answers at once with no sign-in screen, unlike Twitter Kit, which answers only after the
        // app forwards onActivityResult to this client.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    callback.failure(new TwitterException(failure));
                    return;
                }
                if (TwitterCore.getInstance().getActiveSession() == null) {
                    TwitterCore.getInstance().setActiveSession(new TwitterSession(
                            new TwitterAuthToken("tw-" + UUID.randomUUID(), UUID.randomUUID().toString())));
                }
                callback.success(new Result<>(TwitterCore.getInstance().getActiveSession()));
            }
        });
    }
}
