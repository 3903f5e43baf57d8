// Billing stand-in: the SDK's copy of the Play Billing Library (1.x) boundary, in stubs/ because the billing service is not rebuilt here. Parameters of a product details query: the SKUs and their type.
package com.welnemex.sdk.core.thirdparty.google.iab.api;

import java.util.ArrayList;
import java.util.List;

public class IabSkuDetailsParams {
    private List<String> skusList;
    private String skuType;

    private IabSkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? null : new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public IabSkuDetailsParams build() {
            IabSkuDetailsParams built = new IabSkuDetailsParams();
            built.skusList = skusList == null ? null : new ArrayList<String>(skusList);
            built.skuType = skuType;
            return built;
        }
    }
}
