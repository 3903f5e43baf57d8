/*
 * Gives the game Twitter login and tweet composing through the Twitter Kit, as a lazily created
 * singleton. Every public method first asks isClassRun, which reports false when the Twitter Kit
 * classes cannot be loaded, so TwitterCore is only touched when it is present. Logins answer with
 * the session's TwitterAuthToken. composeTweet needs the active session and hands its callback to
 * TwitterTweetsBroadcastReceiver before opening Twitter's composer.
 */
package com.welnemex.sdk.core.thirdparty.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixbevia.tools.io.StreamUtils;

import com.ixbevia.tools.log.BlackLog;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.welnemex.sdk.component.TwitterTweetsBroadcastReceiver;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Twitter login and tweets.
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

    /**
     * The classes to check are fixed to TwitterCore and TwitterAuthClient, whatever the caller
     * passes.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            // Naming these classes throws NoClassDefFoundError when the Twitter Kit is not in the
            // app. The catch turns that, and any other exception, into a logged warning and false.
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
        // The kit check comes first, so TwitterCore is not touched without the kit. With no active
        // session, a full authorization runs instead.
        if (isClassRun(Thread.currentThread().getStackTrace()[2]) && TwitterCore.getInstance().getActiveSession() != null) {
            callback.onSuccess(TwitterCore.getInstance().getActiveSession().getAuthToken());
        } else {
            startLogin(activity, callback);
        }
    }

    public void startLogin(Activity activity, final ISDK.Callback<TwitterAuthToken> callback) {
        // Without the kit, the callback gets an error at once rather than a crash on
        // TwitterAuthClient.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            callback.onError(new ErrorInfo(-1, "Twitter Kit not found"));
            return;
        }
        // The new session's token is returned; a failure gives code -1 with Twitter's message.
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

    /**
     * Opens Twitter's composer with the text, the links and the image (may be null); the outcome
     * comes back by broadcast to TwitterTweetsBroadcastReceiver. Needs a Twitter login.
     */
    public void composeTweet(Activity activity, String text, Bitmap image, String[] links, boolean darkTheme,
                             ISDK.Callback<String> callback) {
        // Without the kit the session counts as null, so the same log-in error is returned.
        TwitterSession session = isClassRun(Thread.currentThread().getStackTrace()[2]) ? TwitterCore.getInstance().getActiveSession() : null;
        if (session == null) {
            callback.onError(new ErrorInfo(-1, "log in with Twitter first"));
            return;
        }
        // Links are added after the text, each after one space. Text "Hi" with links "a" and "b"
        // gives "Hi a b"; a null text gives " a b".
        StringBuilder tweet = new StringBuilder(text == null ? "" : text);
        for (String link : links) {
            tweet.append(' ').append(link);
        }
        ComposerActivity.Builder composer = new ComposerActivity.Builder(activity).session(session).text(tweet.toString());
        try {
            if (image != null) {
                // The image is written as PNG to one fixed file in the app's cache directory,
                // overwritten on each tweet, and the composer gets that file's URI.
                File file = new File(activity.getCacheDir(), "tweet_image.png");
                FileOutputStream out = new FileOutputStream(file);
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                StreamUtils.closeStream(out);
                composer.image(Uri.fromFile(file));
            }
        } catch (IOException e) {
            // An IOException covers a file that cannot be opened for writing; the composer is then
            // not started.
            callback.onError(new ErrorInfo(-1, e.toString()));
            return;
        }
        if (darkTheme) {
            composer.darkTheme();
        }
        // The callback is handed over before the composer starts, so it is already waiting when an
        // outcome is broadcast.
        TwitterTweetsBroadcastReceiver.await(callback);
        activity.startActivity(composer.createIntent());
    }

    public void logOut() {
        // Without the kit there is no session to clear, and nothing happens.
        if (isClassRun(Thread.currentThread().getStackTrace()[2])) {
            TwitterCore.getInstance().clearActiveSession();
        }
    }
}
