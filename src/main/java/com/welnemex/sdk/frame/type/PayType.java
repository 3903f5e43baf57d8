/*
 * String codes for each payment channel; SOURCE retention drops the annotation after compiling, so
 * only the constants stay.
 */
package com.welnemex.sdk.frame.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {
    public static final String GOOGLE = "google";
    public static final String WECHAT = "wechat";
    public static final String WEB = "web";
    public static final String AMAZON = "amazon";
}
