/*
 * Holds the logged-in SDK user in one process-wide instance. Setters fill the user after a login,
 * and clear puts every field back to its starting value.
 */
package com.welnemex.sdk.core.data.session;

/**
 * The logged-in SDK user, in memory. User types: 1 account, 2 Facebook, 3 Google, 4 guest,
 * 5 Twitter.
 */
public class UserSession {
    private static volatile UserSession instance;

    /**
     * The text fields start as "" rather than null, and clear restores "". Before a login, or
     * after a logout, readers therefore get an empty string and never null.
     */
    private String userId = "";
    private String token = "";
    /**
     * 0 matches none of the listed user types, so it marks that no user is logged in.
     */
    private int userType;
    private String nickName = "";

    /**
     * Double-checked locking on a volatile field builds the instance at most once across threads.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void clear() {
        userId = "";
        token = "";
        userType = 0;
        nickName = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
