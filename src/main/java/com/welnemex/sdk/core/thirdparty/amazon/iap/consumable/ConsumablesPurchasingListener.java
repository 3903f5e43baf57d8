/*
 * Receives the asynchronous callbacks of PurchasingService and turns consumable receipts into
 * fulfillment notices. Direct purchase responses and pages of purchase updates both feed
 * handleReceipt. handleReceipt passes only CONSUMABLE receipts on to fulfillPurchase.
 * fulfillPurchase skips canceled receipts, asks verifyReceipt, and only on true calls
 * notifyFulfillment with FULFILLED. The product data and user data callbacks only log. The class
 * keeps no state, so one instance can serve every callback in any order.
 */
package com.welnemex.sdk.core.thirdparty.amazon.iap.consumable;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.ixbevia.tools.log.BlackLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Purchasing listener that fulfills consumable receipts.
 */

public class ConsumablesPurchasingListener implements PurchasingListener {
    private static final String logTag = "IapConsunmablesPurchasingListener";

    public ConsumablesPurchasingListener() {

    }

    /**
     * Any throwable from reading the receipt or from the fulfillment call is caught and only
     * logged, so this never throws back into the listener callbacks. A canceled receipt is left
     * unfulfilled with no log line at all.
     */
    private void fulfillPurchase(Receipt receipt, UserData userData) {
        try {
            if (!receipt.isCanceled()) {
                // Only a verified receipt is reported as fulfilled.
                final boolean verified = verifyReceipt(receipt.getReceiptId(), userData);
                if (!verified) {
                    // On failed verification the receipt stays unfulfilled, and the retry message
                    // is only logged, once in English and once in Chinese; nothing reaches the
                    // user.
                    String message = "Purchase cannot be verified, please retry later.";
                    BlackLog.showLogE(logTag, "showMessage -> " + message);
                    message = "购买无法验证，请稍后再试。";
                    BlackLog.showLogE(logTag, "showMessage -> " + message);
                    return;
                }
                // Fulfillment is reported by receipt id alone; the user data is used only for
                // verification.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            }
        } catch (Throwable ex) {
            String message = "Purchase cannot be completed, please retry";
            BlackLog.showLogE(logTag, "showMessage -> " + message);
            message = "购买无法完成，请重试";
            BlackLog.showLogE(logTag, "showMessage -> " + message);
        }
    }

    private void handleReceipt(Receipt receipt, UserData userData) {
        // Any product type other than CONSUMABLE falls to default and is dropped without a log
        // line.
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                fulfillPurchase(receipt, userData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        BlackLog.showLogD(logTag, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                BlackLog.showLogE(logTag, "onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                // Only the count of unavailable SKUs is logged; the product data map itself is
                // never read.
                final Set<String> unavailableSkus = response.getUnavailableSkus();
                BlackLog.showLogE(logTag, "onProductDataResponse: " + unavailableSkus.size() + " unavailable skus");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BlackLog.showLogE(logTag, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        final String requestId = response.getRequestId().toString();
        final String userId = response.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = response.getRequestStatus();
        BlackLog.showLogD(logTag, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status + ")");

        // Only SUCCESSFUL leads to fulfillment; every other status just logs.
        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = response.getReceipt();
                BlackLog.showLogE(logTag, "onPurchaseResponse: receipt json:" + receipt.toJSON());
                handleReceipt(receipt, response.getUserData());
                break;
            case ALREADY_PURCHASED:
                BlackLog.showLogE(logTag, "onPurchaseResponse: already purchased, should never get here for a consumable.");
                break;
            case INVALID_SKU:
                BlackLog.showLogE(logTag, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");

                //handles the Response if SKU is invalid
                final Set<String> invalidSkus = new HashSet<String>();
                invalidSkus.add(response.getReceipt().getSku());
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BlackLog.showLogE(logTag, "onPurchaseResponse: failed so remove purchase request from local storage");
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        BlackLog.showLogD(logTag, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId() + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                // Each receipt on this page takes the same consumable filter, verification and
                // fulfillment path as a direct purchase.
                for (final Receipt receipt : response.getReceipts()) {
                    handleReceipt(receipt, response.getUserData());
                }
                // Results come in pages. getPurchaseUpdates(false) asks for the next page, whose
                // response re-enters this method, and this repeats until hasMore is false.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BlackLog.showLogE(logTag, "onProductDataResponse: failed, should retry request");
                break;
        }
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        BlackLog.showLogD(logTag, "onGetUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: "
                + response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        // User id and marketplace are only logged, never stored.
        switch (status) {
            case SUCCESSFUL:
                BlackLog.showLogE(logTag, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                        + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BlackLog.showLogE(logTag, "onUserDataResponse failed, status code is " + status);
                break;
        }
    }

    /**
     * Receipt verification hook; currently accepts every receipt.
     */
    private boolean verifyReceipt(String receiptId, UserData userData) {
        return true;
    }


}
