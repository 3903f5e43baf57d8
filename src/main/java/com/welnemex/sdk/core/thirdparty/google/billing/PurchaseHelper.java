/*
 * Runs one Google Play in-app purchase for a single product and reports the result through one
 * ISDK callback. startBilling stores the callback, builds a billing client whose update listener
 * hands matching purchases to IabPurchaseHandler, and then connects. Once setup succeeds,
 * queryPurchases looks for an already-owned purchase of the same product and handles that instead.
 * Otherwise launchBillingFlow opens the Play purchase screen, whose outcome comes back in the
 * update listener. The client and callback are instance fields shared by these steps, so a second
 * startBilling on the same instance replaces both. The success, cancel and error reports are
 * posted to the activity's UI thread.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.AdsReport;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.thirdparty.google.iab.api.BillingSetupListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingFlowParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.google.iab.api.PurchasesUpdatedListener;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买类
 */

public class PurchaseHelper {
    private final String TAG = "IabHelper";
    /**
     * Always "inapp": every shown query and billing flow uses it, so this class never queries or
     * launches subscriptions.
     */
    private String itemType = "inapp";
    private IabBillingClient billingClient;
    /**
     * Set by startBilling and read by the three report methods; when it is null they still log but
     * notify no one.
     */
    private ISDK.Callback<String> callback;

    /**
     * 启动谷歌内购功能
     */
    public void startBilling(final Activity context, final IabOrderInfo iabPayData, ISDK.Callback<String> callback) {
        this.callback = callback;
        // Establish a connection to Google Play.
        billingClient = IabBillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<IabPurchase> purchases) {
                        // Codes 4, 5 and any code not listed reach onPurchaseError, and code 1
                        // reaches onPurchaseCancel; codes 7 and 8 are only logged, so the callback
                        // hears nothing for them.
                        BlackLog.showLogD(TAG, "onPurchasesUpdated -> responseCode:" + responseCode);

                        // Null entries are skipped, and purchases for other products in the same
                        // update are ignored; only those whose SKU equals the ordered productId
                        // are handed on.
                        if (responseCode == 0 && purchases != null) {
                            //Google已售商品
                            for (IabPurchase purchase : purchases) {
                                if (purchase == null) continue;

                                BlackLog.showLogD(TAG, "purchase -> " + purchase.toString() + " isAutoRenewing -> " + purchase.isAutoRenewing());

                                //处理支付
                                if (iabPayData.productId.equals(purchase.getSku())) {
                                    // The client that reported the update is passed on together
                                    // with the order data that started it.
                                    IabPurchaseHandler.handlePurchase(context, PurchaseHelper.this, billingClient, purchase, iabPayData);
                                }

                            }
                        } else if (responseCode == 8) {
                            // 8: ITEM_NOT_OWNED
                            BlackLog.showLogE(TAG, "buyInapp purchases ITEM_NOT_OWNED");
                        } else if (responseCode == 7) {
                            // 7: ITEM_ALREADY_OWNED
                            BlackLog.showLogD(TAG, "ITEM_ALREADY_OWNED productId -> " + iabPayData.productId);
                        } else if (responseCode == 4) {
                            // 4: ITEM_UNAVAILABLE
                            BlackLog.showLogE(TAG, "Requested product is not available for purchases");
                            // Example: an unavailable product (code 4) reaches the callback as
                            // onError with state 4 and is also reported through AdsReport.
                            onPurchaseError(context, new ErrorInfo(responseCode, "Requested product is not available for purchases"));
                        } else if (responseCode == 1) {
                            // 1: USER_CANCELED
                            onPurchaseCancel(context);
                        } else if (responseCode == 5) {
                            // 5: DEVELOPER_ERROR
                            BlackLog.showLogE(TAG, "buyInapp DEVELOPER_ERROR");
                            onPurchaseError(context, new ErrorInfo(responseCode, "buyInapp purchases DEVELOPER_ERROR"));
                        } else {
                            BlackLog.showLogE(TAG, "buyInapp purchases fail");
                            onPurchaseError(context, new ErrorInfo(responseCode, "buyInapp purchases fail"));
                        }

                    }
                }).build();
        // Connection is asynchronous; nothing is queried or launched until onBillingSetupFinished
        // reports code 0.
        billingClient.startConnection(new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode == 0) {
                    BlackLog.showLogD(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    // The BillingClient is ready. You can query purchases here.
                    queryPurchases(context, iabPayData);
                } else {
                    BlackLog.showLogE(TAG, "startConnection -> onBillingSetupFinished billingResponseCode: " + billingResponseCode);
                    // A failed setup ends the purchase here, with the setup code as the error
                    // state.
                    onPurchaseError(context, new ErrorInfo(billingResponseCode, "buyInapp billing setup fail"));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                BlackLog.showLogD(TAG, "startConnection -> onBillingServiceDisconnected ");
            }
        });
    }

    /**
     * 查询是否有已支付未处理的商品
     */
    private void queryPurchases(final Activity context, final IabOrderInfo iabPayData) {
        // Covers a call made before startBilling has built the client.
        if (billingClient == null) {
            onPurchaseError(context, ErrorCodes.BILLING_CLIENT_UNAVAILABLE);
            return;
        }
        IabPurchase.PurchasesResult result = billingClient.queryPurchases(itemType);
        BlackLog.showLogD(TAG, "PurchasesResult -> ResponseCode : " + result.getResponseCode());
        // If the owned-purchase query itself fails, the check is skipped and the purchase screen
        // opens directly.
        if (result.getResponseCode() != 0) {
            launchBillingFlow(context, iabPayData.productId, itemType, iabPayData.userId);
            return;
        }

        List<IabPurchase> purchasesList = result.getPurchasesList();
        if (purchasesList != null) {
            BlackLog.showLogD(TAG, "PurchasesResult -> purchasesList : " + purchasesList.size());
            for (IabPurchase purchase : purchasesList) {
                BlackLog.showLogD(TAG, "purchase : " + purchase.toString() + " " + iabPayData.productId);
                //处理支付
                String sku = purchase.getSku();
                // Subscription orders never match here, so they always fall through to the billing
                // flow, and purchases of other products are passed over. Example: for a list [A,
                // B], productId B and type inapp, A is skipped, B is handled and the method
                // returns.
                if ("subs".equals(iabPayData.productType) || !sku.equals(iabPayData.productId)) {
                    continue;
                }
                BlackLog.showLogD(TAG, "purchase.getSku : " + sku);
                if (TextUtils.isEmpty(purchase.getObfuscatedAccountId()) && TextUtils.isEmpty(purchase.getObfuscatedProfileId()) && !TextUtils.isEmpty(sku)) {
                    // 游离状态
                    PromptDialog.create(context)
                            .setup("ask_redeem_promo", purchase, new ISDK.Callback<String>() {
                                @Override
                                public void onSuccess(String uid) {
                                    IabPurchaseHandler.handlePurchase(context, PurchaseHelper.this, billingClient, purchase, iabPayData);
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                }

                                @Override
                                public void onCancel() {
                                }
                            })
                            .show();
                } else {
                    // Purchases that carry an account or profile id go through the
                    // queried-purchase path with the buyer's userId.
                    IabPurchaseHandler.handleQueriedPurchase(context, PurchaseHelper.this, billingClient, purchase, itemType, iabPayData.userId);
                }
                // At most one matching owned purchase is handled, and when one is found no new
                // billing flow starts.
                return;
            }
        } else {
            BlackLog.showLogD(TAG, "PurchasesResult -> purchasesList = null");
        }
        // Reached when no owned purchase matches this product, or when the list is null.
        launchBillingFlow(context, iabPayData.productId, itemType, iabPayData.userId);
    }

    /**
     * 启动谷歌支付流程
     */
    void launchBillingFlow(Activity context, String productId, String itemType, String accountId) {
        // Only the SKU and type go into the params; the accountId is passed to the client as a
        // separate argument.
        IabBillingFlowParams billingFlowParams = IabBillingFlowParams.newBuilder()
                .setSku(productId)
                .setType(itemType)
                .build();
        // With no client nothing happens and the callback is not called.
        if (billingClient != null) {
            int responseCode = billingClient.launchBillingFlow(context, billingFlowParams, accountId);
            BlackLog.showLogD(TAG, "launchBillingFlow -> responseCode : " + responseCode);
            // Code 0 only means the Play screen opened; the purchase result arrives later through
            // the update listener.
            if (responseCode == 0) {
                //商品正常拉起GPS
            } else {
                onPurchaseError(context, new ErrorInfo(responseCode, "buyInapp launch billing flow fail"));
            }
        }
    }


    //支付成功回调
    void onPurchaseSuccess(final Activity activity, final IabOrderInfo iabPayData) {
        // The report runs on the UI thread, where it waits about one second before calling the
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "onSuccess() Sku:" + (iabPayData != null ? iabPayData.productId : ""));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The success payload is a JSON string; with no order data it holds only
                    // pay_type "google". A JSONException keeps the keys added so far, and success
                    // is still reported.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pay_type", "google");
                        if (iabPayData != null) {
                            jsonObject.put("cp_trade_sn", iabPayData.cpTradeSn);
                            jsonObject.put("ext_data", iabPayData.extData);
                            jsonObject.put("third_goods_id", iabPayData.productId);
                            jsonObject.put("goods_id", iabPayData.goodsId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(jsonObject.toString());
                }
            }
        });
    }

    //支付取消回调
    void onPurchaseCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogW(TAG, "onCancel() called in thread " + Thread.currentThread().getId());
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    //支付失败回调
    void onPurchaseError(final Activity activity, final ErrorInfo error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null error is dropped entirely: nothing is logged, no callback is made and
                // nothing is reported.
                if (error != null) {
                    BlackLog.showLogE(TAG, "onError() State:" + error.getState() + " Msg:" + error.getMsg());
                    if (callback != null) {
                        callback.onError(error);
                    }
                    // Every non-null error is also sent to AdsReport, even when there is no
                    // callback.
                    AdsReport.reportPayError(activity, error);
                }
            }
        });
    }

}
