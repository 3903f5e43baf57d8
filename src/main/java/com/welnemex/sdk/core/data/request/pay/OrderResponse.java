/*
 * Reads the server's reply to an order submission: the order number is taken from the data object
 * handed to parseDataJSON and kept for getOrder.
 */
package com.welnemex.sdk.core.data.request.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class OrderResponse extends BaseEntity.Response {
    private String order;

    public OrderResponse(String responseString) {
        super(responseString);
    }

    /**
     * The server's order number (sdkTradeSn).
     */
    public String getOrder() {
        return order;
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // optString yields an empty string rather than null when the reply has no such key.
        order = data.optString("sdk_trade_sn");
    }
}
