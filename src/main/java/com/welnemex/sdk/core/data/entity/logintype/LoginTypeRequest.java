package com.welnemex.sdk.core.data.entity.logintype;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * Which login types the server opens for this game.
 */
public class LoginTypeRequest extends BaseEntity.Request {

    /**
     * It extends the plain request, so it carries no user_id or token.
     */
    public LoginTypeRequest(Context ctx) {
        super(ctx);
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=user&ac=loginType";
    }
}
