package com.welnemex.sdk.core.data.entity.ads;

import android.app.Activity;

import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.frame.IConfig;

/**
 * Whether ads are on, and which network and placement: the reason is "adsready" or "adsselect".
 */
public class AdsSwitchRequest extends BaseRequest {
    private final String reason;

    public AdsSwitchRequest(Activity act, String reason) {
        // The base request adds user_id and the token.
        super(act);
        this.reason = reason;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=ads&ac=switch";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        // The reason goes under the shared type key, and the server answers with the network and
        // placement.
        params.put(_TYPE, reason);
        return params;
    }
}
