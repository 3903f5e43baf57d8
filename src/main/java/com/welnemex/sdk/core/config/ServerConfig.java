package com.welnemex.sdk.core.config;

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
}
