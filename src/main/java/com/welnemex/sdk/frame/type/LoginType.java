/*
 * String codes for each sign-in method, kept as constants; with SOURCE retention the annotation
 * itself is dropped at compile time, so only these values remain.
 */
package com.welnemex.sdk.frame.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    public static final String GUEST = "guest";
    public static final String ACCOUNT = "account";
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
    public static final String TWITTER = "twitter";
    public static final String WECHAT = "wechat";
    public static final String AMAZON = "amazon";
}
