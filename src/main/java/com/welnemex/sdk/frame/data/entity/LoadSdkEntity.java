/*
 * Handles the version check: Request calls the update endpoint, and Response reads the target
 * version, hotfix URL and token, and force-update URL and note from the reply's data object.
 * STATE_RESTORES and STATE_FORCE_UPDATE add state codes beyond the base ones; for them isSuccess
 * is false and getError returns an ErrorInfo.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import org.json.JSONObject;

public class LoadSdkEntity
{
    public static class Request extends BaseEntity.Request
    {
        public Request(Context ctx)
        {
            super(ctx);
        }

        @Override
        public String getRequestUrl()
        {
            // game_id and sdk_ver go in the query string unencoded, besides the same values in the
            // POST body.
            return IConfig.getApiHost() + "?ct=version&ac=updateVersion&game_id=" + GameConfig.getGameId() + "&sdk_ver" + "=" + VersionInfo.getSdkNewestVersionOfSp(mCtx);
        }
    }

    public static class Response extends BaseEntity.Response
    {
        public static final int STATE_RESTORES = 2;
        public static final int STATE_FORCE_UPDATE = 3;

        private static final String TARGET_VERSION_KEY = "target_version";
        private static final String HOTFIX_URL_KEY = "hotfix_url";
        private static final String HOTFIX_TOKEN_KEY = "hotfix_token";
        private static final String FORCE_UPDATE_URL_KEY = "force_update_url";
        private static final String FORCE_UPDATE_NOTE_KEY = "force_update_note";

        private String targetVersion;
        private String loadUrl;
        private String loadToken;
        private String forceUpdateUrl;
        private String forceUpdateNote;

        public Response(String responseString)
        {
            super(responseString);
        }

        public String getTargetVersion()
        {
            return targetVersion;
        }

        public String getLoadToken()
        {
            return loadToken;
        }

        public String getLoadUrl()
        {
            return loadUrl;
        }

        public String getForceUpdateNote()
        {
            return forceUpdateNote;
        }

        public String getForceUpdateUrl()
        {
            return forceUpdateUrl;
        }

        /**
         * Called from the base constructor only when data is an object. Each absent key becomes an
         * empty string, while all five fields stay null when data is missing.
         */
        @Override
        protected void parseDataJSON(JSONObject data)
        {
            targetVersion = data.optString(TARGET_VERSION_KEY, "");
            loadUrl = data.optString(HOTFIX_URL_KEY, "");
            loadToken = data.optString(HOTFIX_TOKEN_KEY, "");
            forceUpdateUrl = data.optString(FORCE_UPDATE_URL_KEY, "");
            forceUpdateNote = data.optString(FORCE_UPDATE_NOTE_KEY, "");
        }
    }
}
