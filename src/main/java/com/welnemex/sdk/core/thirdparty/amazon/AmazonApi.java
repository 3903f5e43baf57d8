/*
 * Wraps Login with Amazon sign-in and Amazon in-app purchasing in a singleton that game code
 * drives through activity lifecycle calls. Each public entry first checks that an Amazon API key
 * is configured and that the Amazon classes load; if not, it returns early or reports
 * AMAZON_UNAVAILABLE. onCreate stores the activity and creates one RequestContext, whose listener
 * passes interactive authorization results to the callback field on the UI thread. startLogin sets
 * that callback and tries a cached token before falling back to interactive authorization.
 * onDestroy clears the activity and context.
 */
package com.welnemex.sdk.core.thirdparty.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.ResponseReceiver;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.amazon.identity.auth.device.workflow.WorkflowActivity;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.thirdparty.amazon.iap.consumable.IapConsumablesHelper;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Description: Amazon Sdk接口
 */
public class AmazonApi extends PlatformBase {
    private static final String tag = "AmazonApi";

    /**
     * Created on first use by getInstance, which checks the field again inside the class lock
     * before constructing.
     */
    private static AmazonApi instance;

    /**
     * activity and requestContext are set in onCreate and cleared in onDestroy. callback is set by
     * startLogin and stays until the next login call replaces it.
     */
    private Activity activity = null;
    private RequestContext requestContext = null;
    private ISDK.Callback<String> callback = null;

    private AmazonApi() {}

    public static AmazonApi getInstance() {
        if (instance == null) {
            synchronized (AmazonApi.class) {
                if (instance == null) {
                    instance = new AmazonApi();
                }
            }
        }
        return instance;
    }

    /**
     * super.init(false) runs the base setup first. The IAP helper is initialized only when the
     * purchasing classes pass the check, so a build without that library skips it.
     */
    public void init(Context context) {
        super.init(false);

        // A frame from the current thread's stack is passed to the check. When no API key is set,
        // the check writes the frame's method name to the error log.
        if (isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            IapConsumablesHelper.getInstance().init(context);
        }

    }

    /**
     * Checks the configured API key before touching any Amazon class, and an empty key fails at
     * once. WorkflowActivity is passed to the base check in both branches. Only the first
     * reference class, if any, goes along beside it.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... referenceCls) {
        try {
            String amazonApiKey = GameConfig.getAmazonApiKey();
            if (TextUtils.isEmpty(amazonApiKey)) {
                BlackLog.showLogE(tag, "isClassRun -> " + tag + ".getInstance()." + stackTrace.getMethodName() + "()");
                return false;
            }

            if (referenceCls == null || referenceCls.length <= 0 || referenceCls[0] == null) {
                return super.isClassRun(stackTrace, WorkflowActivity.class);
            } else {
                return super.isClassRun(stackTrace, WorkflowActivity.class, referenceCls[0]);
            }
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(tag, e.toString());
            return false;
        }
    }

    public boolean isPayClassRun(StackTraceElement stackTrace) {
        try {
            // Adds ResponseReceiver, from the purchasing library, as the reference class. The
            // catch here covers the resolution of ResponseReceiver.class, which happens before
            // isClassRun's own try block is entered.
            return isClassRun(stackTrace, ResponseReceiver.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(tag, e.toString());
            return false;
        }
    }

    /**
     * Must run before startLogin, because initialize stores the activity and creates the
     * RequestContext that startLogin requires.
     */
    public void onCreate(final Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(tag, "onCreate()");

        initialize(activity);
    }

    public void onDestroy(final Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(tag, "onDestroy()");

        // After this, startLogin reports AMAZON_NOT_INITIALIZED until onCreate runs again. The
        // registered listener also stops delivering results, because it requires a non-null
        // activity.
        this.requestContext = null;
        this.activity = null;
    }

    public void onResume(final Activity activity) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(tag, "onResume()");

        // Passes onResume on to the RequestContext so it can hand authorization results to the
        // listener registered in initialize. This is skipped before onCreate and after onDestroy.
        if (requestContext != null) {
            requestContext.onResume();
        }
    }

    /**
     * When the purchasing check fails, the listener, if given, receives AMAZON_UNAVAILABLE.
     * Otherwise the purchase is started by IapConsumablesHelper with skuId.
     */
    public void pay(final Activity activity,
                    final String productId,
                    final String skuId,
                    final ISDK.Callback<String> listener) {
        if (!isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (listener != null) {
                listener.onError(ErrorCodes.AMAZON_UNAVAILABLE);
            }
            return;
        }
        
        IapConsumablesHelper.getInstance().doPurchase(skuId);
    }

    /**
     * Signs the user out of Login with Amazon; the outcome is not reported to the caller.
     */
    public void signOut(final Context context) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(tag, "signOut()");

        AuthorizationManager.signOut(context.getApplicationContext(), new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void response) {

            }

            @Override
            public void onError(AuthError ae) {

            }
        });
    }

    /**
     * With a null listener, nothing happens after the log line. The listener is stored in
     * callback, so the most recent startLogin call receives results from both the cached-token
     * path and the interactive path handled in initialize.
     */
    public void startLogin(final Context context, final ISDK.Callback<String> listener) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (listener != null) {
                listener.onError(ErrorCodes.AMAZON_UNAVAILABLE);
            }
            return;
        }

        BlackLog.showLogD(tag, "startLogin()");

        if (listener != null) {
            if (requestContext == null) {
                listener.onError(ErrorCodes.AMAZON_NOT_INITIALIZED);
            } else {
                callback = listener;

                // Asks first for a cached token with the profile and postal-code scopes. An error,
                // or a result without an access token, falls back to authorize for interactive
                // sign-in.
                AuthorizationManager.getToken(context, new Scope[] {ProfileScope.profile(), ProfileScope.postalCode()}, new Listener<AuthorizeResult, AuthError>() {

                    /* No cached token: fall back to an interactive authorization. */
                    @Override
                    public void onError(AuthError authError) {
                        authorize(context);
                    }

                    @Override
                    public void onSuccess(AuthorizeResult authorizeResult) {
                        if (authorizeResult.getAccessToken() != null) {
                            BlackLog.showLogD(tag, "getToken onSuccess()");
                            // With a cached token, the profile fetch starts and the token is
                            // posted to callback on the UI thread without waiting for the fetch.
                            // If onDestroy has cleared activity, the token is not delivered.
                            fetchUserProfile(context);
                            if (callback != null && activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(authorizeResult.getAccessToken());
                                    }
                                });
                            }
                        } else {
                            authorize(context);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns false only for a null activity. The activity is replaced on every call, but the
     * RequestContext and its listener are created once and reused until onDestroy clears them.
     */
    private boolean initialize(Activity activity) {
        BlackLog.showLogD(tag, "init()");

        if (activity == null) {
            return false;
        }

        this.activity = activity;

        if (requestContext == null) {
            // The listener registered here receives the results of authorize(). Each result
            // reaches callback through runOnUiThread, and only while both callback and activity
            // are set.
            requestContext = RequestContext.create(activity);

            /* Receives the results of authorize requests. */
            requestContext.registerListener(new AuthorizeListener() {
                /* Authorization was completed successfully. */
                @Override
                public void onSuccess(final AuthorizeResult result) {
                    BlackLog.showLogD(tag, "Listener onSuccess()");
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result.getAccessToken());
                            }
                        });
                    }
                }

                /* There was an error during the attempt to authorize the application. */
                @Override
                public void onError(final AuthError authError) {
                    BlackLog.showLogE(tag, "Listener onError()");
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null AuthError produces the plain AMAZON_AUTH_FAILED.
                                // Otherwise the same state is kept and the message from Amazon is
                                // attached.
                                if (authError == null) {
                                    callback.onError(ErrorCodes.AMAZON_AUTH_FAILED);
                                } else {
                                    callback.onError(new ErrorInfo(ErrorCodes.AMAZON_AUTH_FAILED.getState(), authError.getMessage()));
                                }

                            }
                        });
                    }

                }

                /* Authorization was cancelled before it could be completed. */
                @Override
                public void onCancel(AuthCancellation cause) {
                    BlackLog.showLogD(tag, "Listener onCancel()");

                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                }
            });
        }

        return true;
    }

    /**
     * Requests the same scopes as the cached-token lookup. The result does not come back here but
     * through the AuthorizeListener registered on requestContext in initialize.
     */
    private void authorize(Context context) {
        /* Use the Java Builder pattern to create an AuthorizeRequest. */
        final AuthorizeRequest request = new AuthorizeRequest.Builder(requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.postalCode())
                .build();

        /* Call the authorize method to begin the authorization attempt. */
        AuthorizationManager.authorize(request);

    }

    /**
     * Started only after a cached token is found. The token is delivered to callback independently
     * of this fetch.
     */
    private void fetchUserProfile(Context context) {
        User.fetch(context, new Listener<User, AuthError>() {

            /* fetch completed successfully. */
            @Override
            public void onSuccess(User user) {

            }

            /* There was an error during the attempt to get the profile. */
            @Override
            public void onError(AuthError ae) {

            }
        });
    }

}
