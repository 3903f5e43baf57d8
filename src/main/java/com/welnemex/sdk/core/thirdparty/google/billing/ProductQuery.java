/*
 * Looks up Play Store prices for a set of products. The query waits for the shared billing client
 * to be ready, then maps each returned product id to its price text.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;

import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabSkuDetails;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabSkuDetailsParams;
import com.welnemex.sdk.core.thirdparty.google.iab.api.SkuDetailsResponseListener;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Play Store's price text of each product (product id -> price).
 */
public class ProductQuery {

    public void queryProducts(Context context, final ArrayList<String> skus, final String itemType,
                              final ISDK.Callback<HashMap<String, String>> callback) {
        // The query is queued until the client connects. If it never connects, the callback is
        // never called.
        BillingManager.getInstance().whenReady(context, new Runnable() {
            @Override
            public void run() {
                IabSkuDetailsParams params = IabSkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build();
                BillingManager.getInstance().getBillingClient().querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<IabSkuDetails> skuDetailsList) {
                        // A failed response code, or a missing list, ends with an error that
                        // carries that code.
                        if (responseCode != IabBillingClient.BillingResponse.OK || skuDetailsList == null) {
                            callback.onError(new ErrorInfo(responseCode, "query products fail"));
                            return;
                        }
                        // Products the store does not return are absent from the map. An empty
                        // reply yields an empty map with success.
                        HashMap<String, String> prices = new HashMap<>();
                        for (IabSkuDetails details : skuDetailsList) {
                            prices.put(details.getSku(), details.getPrice());
                        }
                        callback.onSuccess(prices);
                    }
                });
            }
        });
    }
}
