/*
 * Asks the server whether the current role is a VIP, using the server and role ids that
 * LoginStateStore holds at the moment the parameters are built.
 */
package com.welnemex.sdk.core.data.request.role;

import android.content.Context;

import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.frame.IConfig;

/**
 * Whether the game's current role is a VIP.
 */
public class RoleVipRequest extends BaseRequest {

    public RoleVipRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=role&ac=vip";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        // Both ids come from the shared store, so setServerData and setRoleData must run first.
        // After a reset, both values are null.
        params.put(_SERVER_ID, LoginStateStore.getInstance().getServerId());
        params.put(_ROLE_ID, LoginStateStore.getInstance().getRoleId());
        return params;
    }
}
