// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the
// billing service is not rebuilt here. A purchase, read from the purchase JSON as the library reads it.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

import org.json.JSONException;
import org.json.JSONObject;

public class IabPurchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public IabPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson + " Signature: " + signature;
    }
}
