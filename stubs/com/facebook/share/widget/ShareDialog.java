// Stand-in for the Facebook SDK's share dialog (not rebuilt here): showing it posts the content as
// the signed-in stand-in user and answers the callback on the main thread; a share with no photo
// and no link fails, as Facebook refuses it.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

public class ShareDialog {
    private static String nextOutcome;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Test control: the user cancels the next share.
     */
    public static void cancelNextShare() {
        nextOutcome = "cancel";
    }

    /**
     * Test control: the next share fails with this message.
     */
    public static void failNextShare(String message) {
        nextOutcome = message;
    }

    public void registerCallback(FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        final String outcome = nextOutcome;
        nextOutcome = null;
        // Nothing is shown; the real dialog opens and reports through a CallbackManager from
        // onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean empty = content.getContentUrl() == null
                        && (!(content instanceof SharePhotoContent) || ((SharePhotoContent) content).getPhotos().isEmpty());
                if ("cancel".equals(outcome)) {
                    callback.onCancel();
                } else if (outcome != null || empty) {
                    callback.onError(new FacebookException(outcome != null ? outcome : "nothing to share"));
                } else {
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
                }
            }
        });
    }
}
