// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. A purchase, read from the purchase JSON as the library reads it.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabPurchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public IabPurchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // The library's Purchase reads a "token" field first and falls back to "purchaseToken";
        // this stub reads only "purchaseToken".
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return parsedJson.optString("purchaseToken");
    }

    public boolean isAutoRenewing() {
        return parsedJson.optBoolean("autoRenewing");
    }

    public String getObfuscatedAccountId() {
        return parsedJson.optString("obfuscatedAccountId");
    }

    public String getObfuscatedProfileId() {
        return parsedJson.optString("obfuscatedProfileId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson + " Signature: " + signature;
    }

    /**
     * The answer of IabBillingClient.queryPurchases: a response code and, when it is OK, the
     * owned purchases.
     */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<IabPurchase> purchasesList;

        public PurchasesResult(int responseCode, List<IabPurchase> list) {
            this.responseCode = responseCode;
            this.purchasesList = list == null ? null : new ArrayList<IabPurchase>(list);
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<IabPurchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
