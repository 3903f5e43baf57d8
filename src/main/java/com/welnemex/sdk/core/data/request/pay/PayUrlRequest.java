package com.welnemex.sdk.core.data.request.pay;

import android.content.Context;

import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.IConfig;

/**
 * Asks for the web pay page of an order; the page gets the order as its signed query.
 */
public class PayUrlRequest extends OrderSubmitRequest {

    public PayUrlRequest(Context ctx, IabOrderInfo order) {
        super(ctx, order);
    }

    @Override
    public String getRequestUrl() {
        // Same params as an order submit; only the action differs.
        return IConfig.getApiHost() + "?ct=pay&ac=payUrl";
    }

    /**
     * The query the pay page is opened with.
     */
    public String getWebUrlSuffix() {
        // Built from this request's own params, so the page gets the same order the server was
        // asked about. PayUrlResponse appends it to pay_url.
        return "?" + getEncodedRequestParams();
    }
}
