/*
 * Settles Google purchases. settle sends the purchase to the server for checking. An in-app item
 * is then consumed, and the owned purchases are synced again. handlePurchase and
 * handleQueriedPurchase wrap settle, and they route its outcome to the PurchaseHelper: the first
 * reports the end of an order, the second restarts a purchase that was blocked by an owned item.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.content.Context;

import com.welnemex.sdk.core.control.RequestManager;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.request.pay.GooglePurchaseRequest;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * A paid Google purchase: the server checks it against its order, then an in-app item is
 * consumed so it can be bought again.
 */
public class IabPurchaseHandler {

    /**
     * The purchase of an order; the helper (null for a promotion) hears the outcome.
     */
    public static void handlePurchase(final Activity act, final PurchaseHelper helper, IabBillingClient client,
                                      IabPurchase purchase, final IabOrderInfo order) {
        // The order supplies both the server trade number and the item type, so subscriptions skip
        // the consume step.
        settle(act, client, purchase, order.sdkTradeSn, order.productType, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String purchaseToken) {
                // With a null helper, for example a promotion, every outcome is dropped after
                // settling.
                if (helper != null) {
                    helper.onPurchaseSuccess(act, order);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (helper != null) {
                    helper.onPurchaseError(act, errorInfo);
                }
            }

            @Override
            public void onCancel() {
                if (helper != null) {
                    helper.onPurchaseCancel(act);
                }
            }
        });
    }

    /**
     * An owned item of the product about to be bought: it is delivered and consumed first, then
     * the new purchase starts.
     */
    public static void handleQueriedPurchase(final Activity act, final PurchaseHelper helper, IabBillingClient client,
                                             final IabPurchase purchase, final String itemType, final String accountId) {
        // No trade number is known for an item that was already owned. After it is settled, the
        // same product is bought again with the caller's account id. The helper must not be null
        // here.
        settle(act, client, purchase, null, itemType, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String purchaseToken) {
                helper.launchBillingFlow(act, purchase.getSku(), itemType, accountId);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                helper.onPurchaseError(act, errorInfo);
            }

            @Override
            public void onCancel() {
                helper.onPurchaseCancel(act);
            }
        });
    }

    /**
     * Server check, then (in-app only) consume and a fresh read of the owned purchases; the callback
     * gets the purchase token.
     */
    static void settle(final Context context, final IabBillingClient client, final IabPurchase purchase, String sdkTradeSn,
                       final String itemType, final ISDK.Callback<String> callback) {
        // The server reply is parsed only on transport success. Transport errors and cancels pass
        // straight through to the callback.
        RequestManager.getInstance().request(new GooglePurchaseRequest(context, purchase, sdkTradeSn), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseEntity.Response response = new BaseEntity.Response(result);
                // A reply the server marks as failed ends the flow with its error, so nothing is
                // consumed for a purchase the server rejected.
                if (!response.isSuccess()) {
                    callback.onError(response.getError());
                } else if (IabBillingClient.SkuType.SUBS.equals(itemType)) {
                    callback.onSuccess(purchase.getPurchaseToken());
                } else {
                    ConsumeHelper.consume(client, purchase.getPurchaseToken(), new ISDK.Callback<String>() {
                        @Override
                        public void onSuccess(String purchaseToken) {
                            // The sync runs before success is reported, so the consumed item
                            // leaves the paid list that BillingUpdater reads.
                            BillingManager.getInstance().syncPurchases(context);
                            callback.onSuccess(purchaseToken);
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
