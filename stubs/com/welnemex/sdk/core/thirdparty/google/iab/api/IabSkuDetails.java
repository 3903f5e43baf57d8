// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. One product of the catalogue: SKU, type and price text.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public class IabSkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    /**
     * The library's SkuDetails is built from one JSON string; this stub takes the three values
     * directly.
     */
    IabSkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: sku=" + sku + " type=" + type + " price=" + price;
    }
}
