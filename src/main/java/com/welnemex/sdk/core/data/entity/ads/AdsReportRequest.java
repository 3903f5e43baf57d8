/*
 * Builds the ads report call. It adds the network, placement, event name and state to the base
 * user parameters and sends them to the ads report action of the API host.
 */
package com.welnemex.sdk.core.data.entity.ads;

import android.content.Context;

import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.frame.IConfig;

/**
 * One step of an ad (or a pay error): its network, placement, event and result.
 */
public class AdsReportRequest extends BaseRequest {
    private final String adsType;
    private final String adsPosition;
    private final String event;
    /**
     * Sent as text under the shared state key. For a pay error it holds the error's state.
     */
    private final int state;

    public AdsReportRequest(Context ctx, String adsType, String adsPosition, String event, int state) {
        super(ctx);
        this.adsType = adsType;
        this.adsPosition = adsPosition;
        this.event = event;
        this.state = state;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=ads&ac=report";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // Starts from the base map so that user_id and the token are kept. The four fields are
        // added on top.
        RequestParamsMap params = super.buildRequestParams();
        params.put("ads_type", adsType);
        params.put("ads_position", adsPosition);
        params.put("event", event);
        params.put(_STATE, String.valueOf(state));
        return params;
    }
}
