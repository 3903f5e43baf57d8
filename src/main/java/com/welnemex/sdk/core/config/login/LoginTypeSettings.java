package com.welnemex.sdk.core.config.login;

/**
 * Which login types the login dialog offers: the server's answer, less the types whose SDK is
 * missing. Guest login is offered until the server says otherwise.
 */
public class LoginTypeSettings {
    /**
     * Every type except guest starts false until set.
     */
    public static boolean FACEBOOK;
    public static boolean GOOGLE;
    public static boolean TWITTER;
    public static boolean GUEST = true;
    public static boolean WECHAT;
    public static boolean AMAZON;
}
