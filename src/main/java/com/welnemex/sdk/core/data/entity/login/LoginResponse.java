/*
 * Holds the user fields of a login reply, read from its data object: id, type, nickname and token.
 */
package com.welnemex.sdk.core.data.entity.login;

import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class LoginResponse extends BaseEntity.Response {
    /**
     * These keys are used only here. The id and token keys come from the base entity.
     */
    private static final String NICK_NAME = "nick_name";
    private static final String USER_TYPE = "user_type";

    private String userId;
    private int userType;
    private String nickName;
    private String token;

    public LoginResponse(String responseString) {
        super(responseString);
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    @Override
    protected void parseDataJSON(JSONObject data) {
        // A missing text key reads as "", not null.
        userId = data.optString(_USER_ID);
        // A missing user_type reads as 0.
        userType = data.optInt(USER_TYPE);
        nickName = data.optString(NICK_NAME);
        token = data.optString(_TOKEN);
    }
}
