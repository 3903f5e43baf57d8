/*
 * Holds the SDK's settings in static fields. The game's config code sets them, and the SDK reads
 * them through the getters, so every part of the SDK sees the same values. No field has a default:
 * a getter returns null until its setter has run. Setup must therefore come before anything that
 * reads a setting, such as the bridge name PayUrlDialog reads when it is built.
 */
package com.welnemex.sdk.frame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's settings. A game's config class sets them in its constructor; they are static, so
 * every part of the SDK reads the same values.
 */
public class IConfig {
    private static String sdkConfigName;
    private static String apiHost;
    private static String localdataProtectionKey;
    private static String externalStorageDirectory;
    private static String sdkDirectoryName;
    private static String sdkGuestOpenIdFileName;
    private static String sdkAccountInfoFileName;
    private static String sdkGoogleOrderFileName;
    private static String sdkLogFileName;
    private static String sdkWebJSInterfaceExposeName;
    /**
     * Final and never cleared, so the list only grows.
     */
    private static final List<String> sdkDoMainList = new ArrayList<>();

    public static String getApiHost() {
        return apiHost;
    }

    public static String getSdkConfigFileName() {
        return sdkConfigName;
    }

    public static String getLocaldataProtectionKey() {
        return localdataProtectionKey;
    }

    /**
     * The file PromptDialog.clearAppGuestInfo empties.
     */
    public static String getSdkGuestOpenIdFileName() {
        return sdkGuestOpenIdFileName;
    }

    public static String getSdkAccountInfoFileName() {
        return sdkAccountInfoFileName;
    }

    /**
     * The name under which the pay page finds its JavaScript bridge object; PayUrlDialog reads it
     * when it is constructed.
     */
    public static String getSdkWebJSInterfaceExposeName() {
        return sdkWebJSInterfaceExposeName;
    }

    public static void setSdkConfigName(String sdkConfigName) {
        IConfig.sdkConfigName = sdkConfigName;
    }

    public static void setApiHost(String apiHost) {
        IConfig.apiHost = apiHost;
    }

    public static void setLocaldataProtectionKey(String localdataProtectionKey) {
        IConfig.localdataProtectionKey = localdataProtectionKey;
    }

    public static void setExternalStorageDirectory(String externalStorageDirectory) {
        IConfig.externalStorageDirectory = externalStorageDirectory;
    }

    public static void setSdkDirectoryName(String sdkDirectoryName) {
        IConfig.sdkDirectoryName = sdkDirectoryName;
    }

    public static void setSdkGuestOpenIdFileName(String sdkGuestOpenIdFileName) {
        IConfig.sdkGuestOpenIdFileName = sdkGuestOpenIdFileName;
    }

    public static void setSdkAccountInfoFileName(String sdkAccountInfoFileName) {
        IConfig.sdkAccountInfoFileName = sdkAccountInfoFileName;
    }

    public static void setSdkGoogleOrderFileName(String sdkGoogleOrderFileName) {
        IConfig.sdkGoogleOrderFileName = sdkGoogleOrderFileName;
    }

    public static void setSdkLogFileName(String sdkLogFileName) {
        IConfig.sdkLogFileName = sdkLogFileName;
    }

    public static void addSdkDoMainList(String... doMains) {
        // Appends in call order and keeps duplicates: addSdkDoMainList("a", "b") called twice
        // leaves four entries.
        sdkDoMainList.addAll(Arrays.asList(doMains));
    }

    public static void setSdkWebJSInterfaceExposeName(String sdkWebJSInterfaceExposeName) {
        // Must run before any PayUrlDialog is created, because the dialog reads the name at
        // construction.
        IConfig.sdkWebJSInterfaceExposeName = sdkWebJSInterfaceExposeName;
    }
}
