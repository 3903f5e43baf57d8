/*
 * Keeps the whole data object of the login-type reply. For each login type it answers whether the
 * server has switched that type on.
 */
package com.welnemex.sdk.core.data.entity.logintype;

import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.type.LoginType;

import org.json.JSONObject;

public class LoginTypeResponse extends BaseEntity.Response {
    private JSONObject types;

    public LoginTypeResponse(String responseString) {
        super(responseString);
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // Stored as is. Each check looks up the type's name as a key in it.
        types = data;
    }

    private boolean isOpen(String loginType) {
        // Off when no data was parsed or the key is missing. optBoolean also reads the string
        // "true" as true.
        return types != null && types.optBoolean(loginType);
    }

    public boolean isOpenFacebook() {
        return isOpen(LoginType.FACEBOOK);
    }

    public boolean isOpenGoogle() {
        return isOpen(LoginType.GOOGLE);
    }

    public boolean isOpenTwitter() {
        return isOpen(LoginType.TWITTER);
    }

    public boolean isOpenGuest() {
        return isOpen(LoginType.GUEST);
    }

    public boolean isOpenWechat() {
        return isOpen(LoginType.WECHAT);
    }

    public boolean isOpenAmazon() {
        return isOpen(LoginType.AMAZON);
    }
}
