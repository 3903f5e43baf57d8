/*
 * Runs Google Play subscription purchases, subscription changes and price-change confirmations
 * through the IabBillingClient wrapper, and reports each outcome on an ISDK.Callback<String>.
 * Every public entry point goes through connect, which builds a fresh client into the shared
 * client field and runs the next step only after billing setup succeeds. Purchase results come
 * back to the PurchasesUpdatedListener built in launch, which hands a purchase of the ordered
 * product to IabPurchaseHandler.settle. Price-change results go straight to answer, which turns a
 * response code into a cancel, an error or the pay JSON.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingSetupListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPriceChangeFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabSkuDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabSkuDetailsParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PriceChangeConfirmationListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsResponseListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Google subscriptions: a new one, a change from an old one, and the user's consent to a new
 * price. A paid subscription is checked by the server; the game gets the pay_type JSON.
 */
public class SubscriptionHelper {
    /**
     * Replaced on every connect. The listeners read this field rather than a captured copy, so
     * they act on the most recent connection.
     */
    private IabBillingClient client;

    /**
     * A null old SKU makes launch start a fresh subscription rather than a change.
     */
    public void startSubscription(Activity activity, IabOrderInfo order, ISDK.Callback<String> callback) {
        launch(activity, order, null, callback);
    }

    /**
     * The old SKU goes into the billing flow params, which ask Play to move the user from that
     * subscription to order.productId.
     */
    public void changeSubscription(Activity activity, IabOrderInfo order, String oldSku, ISDK.Callback<String> callback) {
        launch(activity, order, oldSku, callback);
    }

    /**
     * No purchases listener is given to connect, because this flow ends in
     * onPriceChangeConfirmationResult, not in a purchase update.
     */
    public void showPriceChange(final Activity activity, final IabOrderInfo order, final ISDK.Callback<String> callback) {
        connect(activity, null, callback, new Runnable() {
            @Override
            public void run() {
                // The query asks only for the order's product id, as a subscription type, because
                // the price-change flow needs that product's SkuDetails.
                IabSkuDetailsParams params = IabSkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(order.productId))
                        .setType(IabBillingClient.SkuType.SUBS).build();
                client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<IabSkuDetails> details) {
                        // A failed query and an empty answer are both reported as not found, with
                        // the query's response code.
                        if (responseCode != IabBillingClient.BillingResponse.OK || details == null || details.isEmpty()) {
                            callback.onError(new ErrorInfo(responseCode, "subscription not found"));
                            return;
                        }
                        // Only the first details entry is used; with one id asked for, that is the
                        // ordered product.
                        IabPriceChangeFlowParams flow = IabPriceChangeFlowParams.newBuilder().setSkuDetails(details.get(0)).build();
                        client.launchPriceChangeConfirmationFlow(activity, flow, new PriceChangeConfirmationListener() {
                            @Override
                            public void onPriceChangeConfirmationResult(int code) {
                                // The user's answer is mapped like a purchase result: a cancel
                                // becomes onCancel, and OK becomes the pay JSON.
                                answer(code, order, callback);
                            }
                        });
                    }
                });
            }
        });
    }

    private void launch(final Activity activity, final IabOrderInfo order, final String oldSku, final ISDK.Callback<String> callback) {
        PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<IabPurchase> purchases) {
                // Cancel and failure codes go through answer, so a user cancel reaches onCancel
                // instead of onError.
                if (responseCode != IabBillingClient.BillingResponse.OK || purchases == null) {
                    answer(responseCode, order, callback);
                    return;
                }
                for (IabPurchase purchase : purchases) {
                    // Only purchases of the ordered product are settled; any others in the update
                    // are left alone.
                    if (order.productId.equals(purchase.getSku())) {
                        // The purchase is settled with the SDK trade number and the SUBS type.
                        // Only the settle callback's success turns into the pay JSON; its error
                        // and cancel pass to the game unchanged.
                        IabPurchaseHandler.settle(activity, client, purchase, order.sdkTradeSn, IabBillingClient.SkuType.SUBS,
                                new ISDK.Callback<String>() {
                                    @Override
                                    public void onSuccess(String purchaseToken) {
                                        // The purchase token that settle returns is not forwarded;
                                        // the game gets the order's JSON instead.
                                        answer(IabBillingClient.BillingResponse.OK, order, callback);
                                    }

                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        callback.onError(errorInfo);
                                    }

                                    @Override
                                    public void onCancel() {
                                        callback.onCancel();
                                    }
                                });
                    }
                }
            }
        };
        // The listener must be on the client before the flow starts, which is why it is handed to
        // connect rather than set afterwards.
        connect(activity, listener, callback, new Runnable() {
            @Override
            public void run() {
                IabBillingFlowParams params = IabBillingFlowParams.newBuilder()
                        .setSku(order.productId).setType(IabBillingClient.SkuType.SUBS).setOldSku(oldSku).build();
                // The user id is passed with the flow. An OK code here only means the flow opened;
                // the result comes later through the listener.
                int code = client.launchBillingFlow(activity, params, order.userId);
                if (code != IabBillingClient.BillingResponse.OK) {
                    // A flow that could not open is reported at once, with the code
                    // launchBillingFlow returned.
                    callback.onError(new ErrorInfo(code, "subscription flow fail"));
                }
            }
        });
    }

    private void connect(Activity activity, PurchasesUpdatedListener listener, final ISDK.Callback<String> callback,
                         final Runnable onReady) {
        // A fresh client is built on every call, so each flow gets its own connection;
        // showPriceChange passes a null listener here.
        client = IabBillingClient.newBuilder(activity).setListener(listener).build();
        client.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // onReady runs only after a successful setup, so the queries and flows in the
                // Runnables never run on an unconnected client.
                if (responseCode == IabBillingClient.BillingResponse.OK) {
                    onReady.run();
                } else {
                    callback.onError(new ErrorInfo(responseCode, "billing setup fail"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * USER_CANCELED gives onCancel, any other non-OK code gives onError with that code, and OK
     * gives the pay JSON.
     */
    private static void answer(int responseCode, IabOrderInfo order, ISDK.Callback<String> callback) {
        if (responseCode == IabBillingClient.BillingResponse.USER_CANCELED) {
            callback.onCancel();
        } else if (responseCode != IabBillingClient.BillingResponse.OK) {
            callback.onError(new ErrorInfo(responseCode, "subscription fail"));
        } else {
            try {
                // The keys are pay_type (fixed to google), cp_trade_sn, ext_data, third_goods_id
                // (the Play product id) and goods_id. With org.json, putting a null value removes
                // its key, so a null extData leaves ext_data out.
                callback.onSuccess(new JSONObject().put("pay_type", "google").put("cp_trade_sn", order.cpTradeSn)
                        .put("ext_data", order.extData).put("third_goods_id", order.productId)
                        .put("goods_id", order.goodsId).toString());
            } catch (JSONException e) {
                // A JSON failure is reported with code -1 and the exception text.
                callback.onError(new ErrorInfo(-1, e.toString()));
            }
        }
    }
}
