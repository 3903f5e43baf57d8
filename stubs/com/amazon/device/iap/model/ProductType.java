// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): the kind of product a receipt is for.
package com.amazon.device.iap.model;

public enum ProductType {
    /**
     * The real enum also has ENTITLED and SUBSCRIPTION.
     */
    CONSUMABLE
}
