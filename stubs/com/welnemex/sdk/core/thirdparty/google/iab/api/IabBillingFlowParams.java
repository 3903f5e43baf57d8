// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. Parameters of a purchase flow: SKU, type and the old SKU of a subscription upgrade/downgrade.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public class IabBillingFlowParams {
    private String sku;
    private String skuType;
    private String oldSku;

    private IabBillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSku() {
        return sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public String getOldSku() {
        return oldSku;
    }

    public static class Builder {
        private final IabBillingFlowParams params = new IabBillingFlowParams();

        private Builder() {
        }

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public IabBillingFlowParams build() {
            IabBillingFlowParams built = new IabBillingFlowParams();
            built.sku = params.sku;
            built.skuType = params.skuType;
            built.oldSku = params.oldSku;
            return built;
        }
    }
}
