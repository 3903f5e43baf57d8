/*
 * Singleton facade over PurchasingService. init registers a new ConsumablesPurchasingListener, and
 * the other methods issue requests whose results arrive at that listener. init must succeed before
 * the request methods are useful, since responses are delivered only to a registered listener.
 * onResume requests user data and purchase updates, so pending consumables go through the
 * listener's fulfillment path each time the host resumes.
 */
package com.welnemex.sdk.core.thirdparty.amazon.iap.consumable;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;

public class IapConsumablesHelper {

    private static final String logTag = "IapConsumablesHelper";

    private static IapConsumablesHelper instance = null;

    private IapConsumablesHelper() {
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so racing first
     * callers build only one.
     */
    public static IapConsumablesHelper getInstance() {
        if (instance == null) {
            synchronized (IapConsumablesHelper.class) {
                if (instance == null) {
                    instance = new IapConsumablesHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        BlackLog.showLogD(logTag, "Amazon PurchasingService -> SDK_VERSION : 2.0.76.4");

        // Ensure we've been given a context, and register the listener on the application context.
        if (context != null) {
            BlackLog.showLogD(logTag, "init: registering PurchasingListener");
            ConsumablesPurchasingListener purchasingListener = new ConsumablesPurchasingListener();
            // Each call registers a new listener instance. A null context skips registration
            // without any log line.
            PurchasingService.registerListener(context.getApplicationContext(), purchasingListener);
            CustomLog.showLogE(logTag, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
        }
    }

    public void onResume() {
        BlackLog.showLogE(logTag, "onResume: call getUserData");
        PurchasingService.getUserData();
        BlackLog.showLogE(logTag, "onResume: getPurchaseUpdates");
        // false asks only for updates since the last call, not the full purchase history.
        PurchasingService.getPurchaseUpdates(false);
    }

    public void onStart() {
        BlackLog.showLogD(logTag, "onStart: call getProductData for skus");
    }

    public void doPurchase(String sku){
        BlackLog.showLogD(logTag, "doPurchase amazon_purchase_sku => "+sku);
        PurchasingService.purchase(sku);
    }

    /**
     * Fulfills the given receipt directly, without the cancel and verification checks of the
     * listener's path.
     */
    public void consumePurchase(Receipt receipt){
        BlackLog.showLogD(logTag, "consumePurchase: consuming 1 orange");
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
    }

    public void release() {

    }

}
