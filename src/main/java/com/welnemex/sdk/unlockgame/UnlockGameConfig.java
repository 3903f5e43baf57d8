/*
 * Fills the inherited configuration with this module's fixed values in its constructor: config
 * name, API host, local data protection key, storage directory and file names, allowed domains,
 * and the name under which a JavaScript interface is exposed.
 */
package com.welnemex.sdk.unlockgame;

import com.welnemex.sdk.frame.IConfig;

public class UnlockGameConfig extends IConfig {
    public UnlockGameConfig() {
        setSdkConfigName("unlockgame-sdkconfig");
        setApiHost("https://api.sample-host.example/");
        setLocaldataProtectionKey("YOUR_LOCALDATA_PROTECTION_KEY");
        setExternalStorageDirectory("unlock");
        setSdkDirectoryName("com.unlock.sdk");
        setSdkGuestOpenIdFileName("unlock_sdk_guest_openid");
        setSdkAccountInfoFileName("unlock_sdk_accountinfo");
        setSdkGoogleOrderFileName("unlock_sdk_googleorder");
        setSdkLogFileName("unlock_sdk_log");

        addSdkDoMainList("api.sample-backend.example",
                "api.sample-host.example",
                "www.sample-backend.example");


        setSdkWebJSInterfaceExposeName("vsdk");
    }
}
