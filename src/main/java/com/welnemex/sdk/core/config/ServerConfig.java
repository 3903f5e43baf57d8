package com.welnemex.sdk.core.config;

import android.net.Uri;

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
        // A missing setting gives "" rather than null.
        return url == null ? "" : url;
    }

    /**
     * The platform's page for a forgotten password.
     */
    public static String getRetrievePasswordUrl() {
        // The api host must have no query of its own, because "?ct=..." is appended directly.
        return IConfig.getApiHost() + "?ct=user&ac=retrievePassword";
    }

    /**
     * The platform's invite page for a player, role and guild of this game (a url with a query).
     */
    public static String getGameInviteShareLink(String targetId, String serverName, String targetName, String roleId,
                                                int roleLevel, String guildId) {
        // Text values are percent-encoded, so a server name "S 3&4" becomes "S%203%264". roleLevel
        // is a number and is written as it is.
        return IConfig.getApiHost() + "?ct=share&ac=invite&game_id=" + encode(GameConfig.getGameId())
                + "&target_id=" + encode(targetId) + "&server_name=" + encode(serverName)
                + "&target_name=" + encode(targetName) + "&role_id=" + encode(roleId)
                + "&role_level=" + roleLevel + "&guild_id=" + encode(guildId);
    }

    private static String encode(String value) {
        // Null becomes an empty parameter, not the text "null".
        return Uri.encode(value == null ? "" : value);
    }
}
