// Stand-in for Twitter Kit's tweet composer (not rebuilt here): it posts the tweet as the signed-in
// stand-in user and tells the app by broadcast; a test's own call can make the user cancel or the
// upload fail.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.util.concurrent.atomic.AtomicLong;

public class ComposerActivity extends Activity {
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_IMAGE = "image";
    static final String EXTRA_DARK = "dark";
    private static final AtomicLong tweetIds = new AtomicLong(1000);
    private static String nextAction = TweetUploadService.UPLOAD_SUCCESS;

    /**
     * Test control: the user cancels the next tweet.
     */
    public static void cancelNextTweet() {
        nextAction = TweetUploadService.TWEET_COMPOSE_CANCEL;
    }

    /**
     * Test control: the next tweet fails to upload.
     */
    public static void failNextTweet() {
        nextAction = TweetUploadService.UPLOAD_FAILURE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent(nextAction).setPackage(getPackageName());
        if (TweetUploadService.UPLOAD_SUCCESS.equals(nextAction)) {
            result.putExtra(TweetUploadService.EXTRA_TWEET_ID, tweetIds.incrementAndGet());
        }
        nextAction = TweetUploadService.UPLOAD_SUCCESS;
        sendBroadcast(result);
        finish();
    }

    public static class Builder {
        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, ComposerActivity.class);
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            // The session is only checked, not kept, unlike Twitter Kit, which puts its token into
            // the intent for the composer.
            return this;
        }

        public Builder text(String text) {
            intent.putExtra(EXTRA_TEXT, text);
            return this;
        }

        public Builder image(Uri image) {
            intent.putExtra(EXTRA_IMAGE, image);
            return this;
        }

        public Builder darkTheme() {
            intent.putExtra(EXTRA_DARK, true);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
