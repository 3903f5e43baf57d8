// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): identifies one PurchasingService call.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {

    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
