// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): the answer to a product data request.
package com.amazon.device.iap.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ProductDataResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestStatus requestStatus, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.unavailableSkus = Collections.unmodifiableSet(new HashSet<String>(unavailableSkus));
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
