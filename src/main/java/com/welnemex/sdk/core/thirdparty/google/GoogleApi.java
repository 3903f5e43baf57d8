package com.welnemex.sdk.core.thirdparty.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.places.PlaceReport;
import com.google.android.gms.tasks.Task;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingUpdater;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingManager;
import com.welnemex.sdk.core.thirdparty.google.billing.ProductQuery;
import com.welnemex.sdk.core.thirdparty.google.billing.PurchaseHelper;
import com.welnemex.sdk.core.thirdparty.google.billing.SubscriptionHelper;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.signin.SignInHelper;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description Google Service Class
 * 1. Google Login
 * 2. Google In-App Billing
 */

public class GoogleApi extends PlatformBase {
    public static final String TAG = "GoogleApi";

    private static GoogleApi instance;
    private PurchaseReceiver receiver;

    /**
     * Fires on the Play Store PURCHASES_UPDATED broadcast. It re-syncs purchases and reruns
     * BillingUpdater, so purchases finished outside an active flow are still picked up.
     */
    class PurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BlackLog.showLogI(TAG, "PurchasesUpdatedReceiver onReceive intent -> "
                    + (intent == null ? "Null" : intent.toString()));
            BillingManager.getInstance().syncPurchases(context);
            BillingUpdater.update(context);
        }
    }


    private GoogleApi() {
    }

    /**
     * Singleton
     *
     * @return GoogleApi Object
     */
    public static GoogleApi getInstance() {
        // Double-checked locking. The field is not volatile, so the outer unsynchronized read may
        // see a stale null and fall through to the locked check.
        if (instance == null) {
            synchronized (GoogleApi.class) {
                if (instance == null) {
                    instance = new GoogleApi();
                }
            }
        }
        return instance;
    }

    /**
     * Safe to call with a null context. The class check still runs, but no sync or receiver
     * registration happens.
     */
    public void init(Context context) {
        super.init();
        // if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        // Order matters: existing purchases are synced before the receiver is registered, so later
        // broadcasts are handled by the receiver.
        if (context != null) {
            BillingManager.getInstance().syncPurchases(context);
            BillingUpdater.update(context);
            registerReceiver(context);
        }
    }

    /**
     * The classes argument from the caller is ignored and replaced with a fixed list of Play
     * Services classes. If any of them is missing, the result is false.
     */
    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, final Class... classes) {
        try {
            return super.isClassRun(
                    stackTraceElement,
                    AdvertisingIdClient.class,
                    SmsRetrieverClient.class,
                    GoogleAuthUtil.class,
                    GoogleApiAvailability.class,
                    GoogleApiAvailabilityLight.class,
                    DetectedActivity.class,
                    PlaceReport.class,
                    Task.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    /**
     * Check play service available
     *
     * @param activity Activity Object
     * @return true if play service is available
     */
    private boolean checkPlayServices(final Activity activity) {
        // if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }

        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        CustomLog.showLogI("Google PlayServices Available Code = " + status);
        switch (status) {
            case ConnectionResult.SUCCESS:
                return true;
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
                // The error code's state is used as the dialog request code. Cancelling the dialog
                // shows the same error as a toast.
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, status, ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getState(), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        CustomLog.Toast(activity, ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getState() + " : " + ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getMsg());
                    }
                });
                // getErrorDialog may return null, for example when no resolution exists, so show()
                // is guarded.
                if (errorDialog != null) {
                    errorDialog.show();
                }
                break;
            default:
                CustomLog.Toast(activity, ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getState() + " : " + ErrorCodes.PLAY_SERVICES_UNAVAILABLE.getMsg());
                break;
        }

        return false;
    }

    /**
     * Check if customer has already logged in Google
     *
     * @param context Any Context Object
     * @return true if already logged in
     */
    public boolean isLogined(final Context context) {
        // if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return false;
        }

        final boolean isLogin = SignInHelper.getInstance().isSignedIn(context);
        BlackLog.showLogD(TAG, "isLogined() " + isLogin);
        return isLogin;
    }

    /**
     * Ask customer to log off Google
     *
     * @param activity Activity Object
     */
    public void logOut(Activity activity) {
        // if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        BlackLog.showLogD(TAG, "signOut() ");

        // Sign-out is skipped without notice when Play Services is unavailable, but the error
        // dialog or toast from checkPlayServices is still shown.
        if (checkPlayServices(activity)) {
            SignInHelper.getInstance().signOut(activity);
        }
    }

    /**
     * Google Login
     *
     * @param activity Activity Object
     * @param callback Callback Object
     */
    public void startLogin(final Activity activity, final ISDK.Callback<GoogleSignInAccount> callback) {
        //if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            // When the SDK is missing, a non-null callback still receives the error. When
            // arguments are null, only a log entry is written and the callback is never called.
            if (callback != null) {
                callback.onError(ErrorCodes.GOOGLE_SDK_NOT_FOUND);
            }
            return;
        }

        // google start sign in
        BlackLog.showLogD(TAG, "startLogin() called in the thread " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "startLogin() called with null arguments");
            return;
        }

        if (checkPlayServices(activity)) {
            SignInHelper.getInstance().signIn(activity, callback);
        } else {
            callback.onError(ErrorCodes.PLAY_SERVICES_UNAVAILABLE);
        }
    }

    /**
     * Google Quick Sign in
     *
     * @param activity Activity Object
     * @param callback Callback Object
     */
    public void quickLogin(final Activity activity, final ISDK.Callback<GoogleSignInAccount> callback) {
        //if google class has not run, do nothing
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null) {
                callback.onError(ErrorCodes.GOOGLE_SDK_NOT_FOUND);
            }
            return;
        }

        // google quick sign in
        BlackLog.showLogD(TAG, "quickLogin() called in the thread " + Thread.currentThread().getId());
        if (activity == null || callback == null) {
            BlackLog.showLogE(TAG, "quickLogin() called with null arguments");
            return;
        }

        if (!checkPlayServices(activity)) {
            callback.onError(ErrorCodes.PLAY_SERVICES_UNAVAILABLE);
            return;
        }

        // This uses the account cached by SignInHelper. It does not start an interactive sign-in.
        GoogleSignInAccount account = SignInHelper.getInstance().getSignedInAccount(activity);
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(ErrorCodes.GOOGLE_NOT_LOGGED_IN);
        }
    }

    /**
     * Google IAB 商品获取
     *
     * @param context  上下文
     * @param skusList 商品列表清单
     * @param callback 回调
     */
    public void getInappProducts(Context context, ArrayList<String> skusList,
                                 ISDK.Callback<HashMap<String, String>> callback) {
        // Each query creates a fresh ProductQuery, so concurrent queries do not share state.
        ProductQuery query = new ProductQuery();
        query.queryProducts(context, skusList, IabBillingClient.SkuType.INAPP, callback);
    }

    /**
     * Google IAB 商品获取
     *
     * @param context  上下文
     * @param skusList 商品列表清单
     * @param itemType 商品类型
     * @param callback 回调
     */
    public void getProducts(Context context, ArrayList<String> skusList, String itemType,
                            ISDK.Callback<HashMap<String, String>> callback) {
        ProductQuery query = new ProductQuery();
        query.queryProducts(context, skusList, itemType, callback);
    }

    /**
     * Google IAB 购买
     *
     * @param activity 上下文
     * @param iabPayData IAB 参数
     * @param callback 回调
     */
    public void startInAppBuy(Activity activity, IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        // Each purchase gets its own PurchaseHelper, which holds its own billing client and
        // callback. Reusing one helper would overwrite the callback of a purchase still in
        // progress.
        PurchaseHelper iabHelper = new PurchaseHelper();
        iabHelper.startBilling(activity, iabPayData, callback);
    }

    /**
     * Google 订阅 Subscription
     *
     * @param activity 上下文
     * @param iabPayData IAB 参数
     * @param callback 回调
     */
    public void startSubsBuy(Activity activity, IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        SubscriptionHelper subscriptionHelper = new SubscriptionHelper();
        subscriptionHelper.startSubscription(activity, iabPayData, callback);
    }

    /**
     * Google 内购商品升级/降级/修改支付方式
     *
     * @param activity 上下文
     * @param iabPayData IAB 参数
     * @param subOldGoodID 订阅老商品 ID
     * @param callback 回调
     */
    public void startSubChangeOrder(Activity activity, IabOrderInfo iabPayData, String subOldGoodID,
                                    ISDK.Callback<String> callback) {
        // subOldGoodID names the subscription being replaced by the product in iabPayData.
        SubscriptionHelper subscriptionHelper = new SubscriptionHelper();
        subscriptionHelper.changeSubscription(activity, iabPayData, subOldGoodID, callback);
    }

    /**
     * Google 内购订阅价格变化
     *
     * @param activity 上下文
     * @param iabPayData IAB 参数
     * @param callback 回调
     */
    public void startTipsSubPriceChange(Activity activity, IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        SubscriptionHelper subscriptionHelper = new SubscriptionHelper();
        subscriptionHelper.showPriceChange(activity, iabPayData, callback);
    }

    /**
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only sign-in results are forwarded. Billing results come through the billing client's
        // listener, not here.
        SignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册广播
     * @param context 上下文
     */
    public void registerReceiver(Context context) {
        if (context == null) {
            BlackLog.showLogE(TAG, "registerReceiver Context == null");
            return;
        }

        //监听Google已支付
        if (null == receiver) {
            // The receiver object is reused, but each call registers it again. Calling this twice
            // without unRegisterReceiver stacks registrations, and each broadcast then triggers a
            // sync per registration.
            receiver = new PurchaseReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(receiver, intentFilter);
        BlackLog.showLogI(TAG, "registerReceiver success !");
    }

    /**
     * 注销广播
     * @param context 上下文
     */
    public void unRegisterReceiver(Context context) {
        if (context == null) {
            BlackLog.showLogE(TAG, "unRegisterReceiver Context == null");
            return;
        }
        if (receiver != null) {
            // Android throws IllegalArgumentException if this receiver is not currently registered
            // with this context, for example when it was registered on a different Context.
            context.unregisterReceiver(receiver);
        }
        BlackLog.showLogI(TAG, "unRegisterReceiver over !");
    }


}
