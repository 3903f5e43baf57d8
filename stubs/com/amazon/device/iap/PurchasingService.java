// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): a billing service where purchases are unpaid unless a test completes one.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PurchasingService {

    public static boolean IS_SANDBOX_MODE = true;

    private static final Object LOCK = new Object();
    /**
     * One user for the whole process, with a random id and a fixed US marketplace, where Amazon's
     * service reports the signed-in Appstore user.
     */
    private static final UserData USER = new UserData("amzn-iap-user-" + UUID.randomUUID(), "US");

    private static PurchasingListener listener;
    private static boolean completeNext;
    private static final Map<String, Receipt> unfulfilled = new LinkedHashMap<String, Receipt>();

    private PurchasingService() {
    }

    /** Test control: only a test's own call may set it. The next purchase goes through (is paid). */
    public static void completeNextPurchase() {
        synchronized (LOCK) {
            completeNext = true;
        }
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        synchronized (LOCK) {
            listener = purchasingListener;
        }
    }

    public static RequestId getUserData() {
        RequestId requestId = new RequestId();
        final UserDataResponse response = new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, USER);
        final PurchasingListener target = currentListener();
        if (target != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onUserDataResponse(response);
                }
            });
        }
        return requestId;
    }

    /** Lists the consumable receipts not yet fulfilled; they are the same whether or not reset is asked. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId requestId = new RequestId();
        List<Receipt> receipts;
        synchronized (LOCK) {
            receipts = new ArrayList<Receipt>(unfulfilled.values());
        }
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(requestId,
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, USER, receipts, false);
        final PurchasingListener target = currentListener();
        if (target != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onPurchaseUpdatesResponse(response);
                }
            });
        }
        return requestId;
    }

    /**
     * No purchase screen is shown: a purchase fails unless completeNextPurchase came first, and
     * any sku gets a consumable receipt, where Amazon asks the user and answers INVALID_SKU for an
     * unknown sku.
     */
    public static RequestId purchase(String sku) {
        RequestId requestId = new RequestId();
        final PurchaseResponse response;
        synchronized (LOCK) {
            if (completeNext) {
                completeNext = false;
                Receipt receipt = new Receipt("amzn-receipt-" + UUID.randomUUID(), sku, ProductType.CONSUMABLE, false);
                unfulfilled.put(receipt.getReceiptId(), receipt);
                response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.SUCCESSFUL, USER, receipt);
            } else {
                response = new PurchaseResponse(requestId, PurchaseResponse.RequestStatus.FAILED, USER, null);
            }
        }
        final PurchasingListener target = currentListener();
        if (target != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    target.onPurchaseResponse(response);
                }
            });
        }
        return requestId;
    }

    public static RequestId notifyFulfillment(String receiptId, FulfillmentResult result) {
        synchronized (LOCK) {
            if (result == FulfillmentResult.FULFILLED) {
                unfulfilled.remove(receiptId);
            }
        }
        return new RequestId();
    }

    private static PurchasingListener currentListener() {
        synchronized (LOCK) {
            return listener;
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
