// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. Parameters of a subscription price-change confirmation flow.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

public class IabPriceChangeFlowParams {
    private IabSkuDetails skuDetails;

    private IabPriceChangeFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public IabSkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private IabSkuDetails skuDetails;

        private Builder() {
        }

        public Builder setSkuDetails(IabSkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public IabPriceChangeFlowParams build() {
            IabPriceChangeFlowParams built = new IabPriceChangeFlowParams();
            built.skuDetails = skuDetails;
            return built;
        }
    }
}
