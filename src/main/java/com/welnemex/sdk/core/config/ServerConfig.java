package com.welnemex.sdk.core.config;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Addresses of the platform's pages.
 */
public class ServerConfig {

    /**
     * The user terms page (SDK_USER_SERVICE_TERM); "" when the game has none.
     */
    public static String getUserServiceTermUrl() {
        String url = GameConfig.getUserServiceTerm();
        return url == null ? "" : url;
    }

    /**
     * The platform's page for a forgotten password.
     */
    public static String getRetrievePasswordUrl() {
        return IConfig.getApiHost() + "?ct=user&ac=retrievePassword";
    }
}
