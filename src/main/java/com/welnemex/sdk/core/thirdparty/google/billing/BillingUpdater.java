/*
 * Delivers in-app purchases that were paid but never settled. Once the billing client is ready,
 * each paid purchase from the last sync goes through the same server check and consume as a fresh
 * purchase, with no server order attached. Outcomes are only logged.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Hands on the in-app purchases paid through the SDK but not delivered yet (the game closed
 * before the server heard of them): each is reported to the server and consumed.
 */
public class BillingUpdater {
    private static final String TAG = "BillingUpdater";

    public static void update(final Context context) {
        BillingManager.getInstance().whenReady(context, new Runnable() {
            @Override
            public void run() {
                // The list is the one from the last sync. update does not sync first, so if no
                // sync has run yet there is nothing to deliver.
                for (final IabPurchase purchase : BillingManager.getInstance().getPaidPurchases()) {
                    // A null trade number lets the server match the purchase by its own data.
                    // INAPP means each delivered item is consumed and then synced away.
                    IabPurchaseHandler.settle(context, BillingManager.getInstance().getBillingClient(), purchase, null,
                            IabBillingClient.SkuType.INAPP, new ISDK.Callback<String>() {
                                @Override
                                public void onSuccess(String purchaseToken) {
                                    BlackLog.showLogI(TAG, "delivered " + purchase.getSku());
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    BlackLog.showLogE(TAG, "not delivered " + purchase.getSku() + " -> " + errorInfo.getMsg());
                                }

                                // A cancel needs no handling. The purchase stays owned and can be
                                // settled on a later run.
                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }
}
