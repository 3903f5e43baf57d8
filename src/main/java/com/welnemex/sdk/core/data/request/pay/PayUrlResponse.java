package com.welnemex.sdk.core.data.request.pay;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class PayUrlResponse extends BaseEntity.Response {
    /**
     * Kept from the request, since the reply carries only the page address.
     */
    private final String webUrlSuffix;
    private String payUrl;

    public PayUrlResponse(String responseString, String webUrlSuffix) {
        super(responseString);
        this.webUrlSuffix = webUrlSuffix;
    }

    /**
     * The server's page with the order's query, or null when the reply has none.
     */
    public String getPayUrl() {
        // optString turns a missing key into "", so empty counts as no page. The null check covers
        // a reply that was never parsed.
        return payUrl == null || payUrl.isEmpty() ? null : payUrl + webUrlSuffix;
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        payUrl = data.optString("pay_url");
    }
}
