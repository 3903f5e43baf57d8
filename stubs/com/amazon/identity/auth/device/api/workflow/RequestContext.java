// Stand-in for Login with Amazon (not rebuilt here): ties authorization results to the activity's registered listener.
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;

public class RequestContext {

    private AuthorizeListener listener;
    private boolean pending;
    private AuthorizeResult pendingResult;
    private AuthError pendingError;
    private AuthCancellation pendingCancellation;

    private RequestContext() {
    }

    public static RequestContext create(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity must not be null");
        }
        return new RequestContext();
    }

    public synchronized void registerListener(AuthorizeListener authorizeListener) {
        this.listener = authorizeListener;
    }

    /** Hands over any result that arrived while no listener was registered. */
    public void onResume() {
        deliverPending();
    }

    /**
     * Called by AuthorizationManager with exactly one non-null argument. The result goes to the
     * registered listener on the main thread, or waits for onResume if no listener is registered yet.
     */
    public void deliverAuthorization(AuthorizeResult result, AuthError error, AuthCancellation cancellation) {
        synchronized (this) {
            pending = true;
            pendingResult = result;
            pendingError = error;
            pendingCancellation = cancellation;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverPending();
            }
        });
    }

    private void deliverPending() {
        AuthorizeListener target;
        AuthorizeResult result;
        AuthError error;
        AuthCancellation cancellation;
        synchronized (this) {
            if (!pending || listener == null) {
                return;
            }
            target = listener;
            result = pendingResult;
            error = pendingError;
            cancellation = pendingCancellation;
            pending = false;
            pendingResult = null;
            pendingError = null;
            pendingCancellation = null;
        }
        if (cancellation != null) {
            target.onCancel(cancellation);
        } else if (error != null) {
            target.onError(error);
        } else {
            target.onSuccess(result);
        }
    }
}
