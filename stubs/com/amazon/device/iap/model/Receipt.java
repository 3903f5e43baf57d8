// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): the record of one purchase.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {

    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Writes only these four fields; Amazon's Receipt also carries purchase and cancel dates,
     * which this stub has none of.
     */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("productType", String.valueOf(productType));
            json.put("canceled", canceled);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
