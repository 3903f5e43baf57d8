package com.welnemex.sdk.core.data.entity.base;

import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * A request on behalf of the logged-in user: it carries user_id and the login token.
 */
public abstract class BaseRequest extends BaseEntity.Request {

    public BaseRequest(Context ctx) {
        super(ctx);
    }

    /**
     * False before login.
     */
    public boolean isHaveUserId() {
        return !TextUtils.isEmpty(UserSession.getInstance().getUserId());
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        // The base parameters come first, and subclasses add theirs on top.
        RequestParamsMap params = super.buildRequestParams();
        // Both are read when the parameters are built, so they follow the current session and are
        // empty before login.
        params.put(_USER_ID, UserSession.getInstance().getUserId());
        params.put(_TOKEN, UserSession.getInstance().getToken());
        return params;
    }
}
