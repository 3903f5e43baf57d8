/*
 * Links Twitter's tweet-upload broadcasts to one waiting callback. await stores the callback, and
 * onReceive takes it once and reports success with the tweet id, cancel, or error.
 */
package com.welnemex.sdk.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.tweetcomposer.TweetUploadService;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * How a composed tweet ended (Twitter's broadcasts), for the callback of the tweet.
 */
public class TwitterTweetsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Only one callback waits at a time; a second await replaces the first, which then never hears
     * back.
     */
    private static ISDK.Callback<String> callback;

    /**
     * The callback of the tweet being composed.
     */
    public static void await(ISDK.Callback<String> tweetCallback) {
        callback = tweetCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is taken and cleared before it is called, so it fires at most once, and
        // later broadcasts with none waiting are ignored.
        ISDK.Callback<String> target = callback;
        callback = null;
        if (target == null) {
            return;
        }
        if (TweetUploadService.UPLOAD_SUCCESS.equals(intent.getAction())) {
            // The tweet id is sent as text; it is "0" when the extra is missing.
            target.onSuccess(String.valueOf(intent.getLongExtra(TweetUploadService.EXTRA_TWEET_ID, 0)));
        } else if (TweetUploadService.TWEET_COMPOSE_CANCEL.equals(intent.getAction())) {
            target.onCancel();
        } else {
            // Any other action counts as a failure, with code -1.
            target.onError(new ErrorInfo(-1, "the tweet was not posted"));
        }
    }
}
