// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): how the app reports a receipt's fulfillment.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    /**
     * The real enum also has UNAVAILABLE.
     */
    FULFILLED
}
