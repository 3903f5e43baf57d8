package com.welnemex.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.welnemex.sdk";
    /**
     * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
     */
    @Deprecated
    public static final String APPLICATION_ID = "com.welnemex.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "UnlockGameSDK";
    public static final String VERSION_DATE = "2019-09-24 11:30:00";
    public static final String BUNDLE_DATE="2019-09-24 11:17:12";
    public static final int VERSION_CODE = 8509;
    public static final String VERSION_NAME = "8.5.9-UnlockGameSDK";
}
