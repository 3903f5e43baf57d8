package com.welnemex.sdk.core.data.entity.login;

import android.app.Activity;

import com.welnemex.sdk.core.control.FileCacheControl;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.type.LoginType;

import java.util.UUID;

/**
 * The SDK login: a guest (the guest of this install; an app guest is the same guest, logged in
 * after the app's terms), an SDK account with its password, or a third-party login with its
 * token.
 */
public class LoginEntity extends BaseEntity.Request {
    /**
     * This is sent as the open type for an app guest. It carries the same guest token as a guest.
     */
    public static final String APP_GUEST = "app_guest";

    private final String loginType;
    private String token;
    private String userName;
    private String password;
    private boolean bindGuest;

    /**
     * Guest login.
     */
    public LoginEntity(Activity act) {
        super(act);
        loginType = LoginType.GUEST;
    }

    /**
     * App guest login (true), else guest login.
     */
    public LoginEntity(Activity act, boolean isAppGuest) {
        super(act);
        loginType = isAppGuest ? APP_GUEST : LoginType.GUEST;
    }

    /**
     * Third-party login: the type's name and the token it gave.
     */
    public LoginEntity(Activity act, String loginType, String token) {
        super(act);
        this.loginType = loginType;
        this.token = token;
    }

    /**
     * SDK account login; bindGuest binds the account to the logged-in guest instead.
     */
    public static LoginEntity forAccount(Activity act, String userName, String password, boolean bindGuest) {
        // The token stays null for an account login, and it is not sent.
        LoginEntity entity = new LoginEntity(act, LoginType.ACCOUNT, null);
        entity.userName = userName;
        entity.password = password;
        entity.bindGuest = bindGuest;
        return entity;
    }

    @Override
    public String getRequestUrl() {
        return IConfig.getApiHost() + "?ct=user&ac=login";
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap params = super.buildRequestParams();
        // The open type decides which of the fields below the server gets.
        params.put(_OPEN_TYPE, loginType);
        if (LoginType.GUEST.equals(loginType) || APP_GUEST.equals(loginType)) {
            // Both guest kinds send the token made from this install's guest id, so they reach the
            // same guest.
            params.put(_GUEST_TOKEN, getGuestToken(getAppGuestId()));
        } else if (LoginType.ACCOUNT.equals(loginType)) {
            params.put(_USER_NAME, userName);
            params.put(_PASSWORD, password);
            // A bind also sends the session's user_id and token, read when the parameters are
            // built, so a user must be logged in.
            if (bindGuest) {
                params.put(_USER_ID, UserSession.getInstance().getUserId());
                params.put(_TOKEN, UserSession.getInstance().getToken());
            }
        } else {
            // Any other type is a third-party login and sends its token.
            params.put(_TOKEN, token);
        }
        return params;
    }

    /**
     * This install's guest id, made on first use and kept in the guest open-id file.
     */
    private String getAppGuestId() {
        String fileName = IConfig.getSdkGuestOpenIdFileName();
        String guestId = FileCacheControl.readFileContent(mCtx, fileName);
        // A missing or empty file gives a new random id, and so a new guest.
        if (guestId == null || guestId.isEmpty()) {
            guestId = UUID.randomUUID().toString();
            // The id is saved so later logins send the same one.
            FileCacheControl.saveFileContent(mCtx, fileName, guestId);
        }
        return guestId;
    }
}
