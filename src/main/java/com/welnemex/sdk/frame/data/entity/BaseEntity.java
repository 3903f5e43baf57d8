/*
 * Builds the signed, URL-encoded POST body shared by all server requests and parses the JSON
 * reply. A Request subclass gives its URL and may add keys in buildRequestParams.
 * getEncodedRequestParams then sorts every key, adds a sign computed from the sorted pairs plus
 * the game client secret, and URL-encodes the values. Response parses state, message and data in
 * its constructor and hands the data object to parseDataJSON for subclasses. Ids and the secret
 * are read from GameConfig's static fields on each build, so they are null until
 * GameConfig.initData has run.
 */
package com.welnemex.sdk.frame.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.data.MacAddressUtils;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntity
{
    public static class Field
    {
        protected static final String _ANDROID_ID = "android_id";
        protected static final String _BIND_EMAIL = "bind_mail";
        protected static final String _CODE = "code";
        protected static final String _DATA = "data";
        protected static final String _EXT_DATA = "ext_data";
        protected static final String _GAME_ID = "game_id";
        protected static final String _GAME_NAME = "game_name";
        protected static final String _GOOGLE_AD_ID = "google_ad_id";
        protected static final String _GUEST_TOKEN = "guest_token";
        protected static final String _IMEI = "imei";
        protected static final String _MAC = "mac";
        protected static final String _MODEL = "dname";
        protected static final String _MSG = "message";
        protected static final String _NET = "net_type";
        protected static final String _OPEN_ID = "open_id";
        protected static final String _OPEN_TYPE = "open_type";
        protected static final String _OS_VERSION = "os_ver";
        protected static final String _PASSWORD = "password";
        protected static final String _PLATFORM = "platform";
        protected static final String _ROLE_ID = "role_id";
        protected static final String _ROLE_LEVEL = "role_level";
        protected static final String _ROLE_NAME = "role_name";
        protected static final String _SDK_VERSION = "sdk_ver";
        protected static final String _SERVER_ID = "server_id";
        protected static final String _SERVER_NAME = "server_name";
        protected static final String _SIGN = "sign";
        protected static final String _STATE = "state";
        protected static final String _TIME = "time";
        protected static final String _TOKEN = "token";
        protected static final String _TYPE = "type";
        protected static final String _USER_ID = "user_id";
        protected static final String _USER_NAME = "user_name";
        protected static final String _UUID = "uuid";
    }

    public static abstract class Request extends Field
    {
        public static final String _LANGUAGE = "language";
        public static final String _SEND_TYPE = "send_type";

        public static final String PLATFORM = "android";

        static final String _ADJUST_ID = "adjust_id";
        protected static final String _APP_ID = "app_id";
        protected Context mCtx;
        /**
         * Holds "resend" only while getResendEncodedRequestParams runs; it is empty otherwise, and
         * put then leaves send_type out of the map.
         */
        String sendType = "";

        public Request(Context ctx)
        {
            mCtx = ctx;
        }

        public Context getContext()
        {
            return mCtx;
        }

        public abstract String getRequestUrl();

        public String getRequestMethod()
        {
            return "POST";
        }

        public String getRawRequestParams()
        {
            return buildRequestParams().toString();
        }

        /**
         * Builds a fresh map on each call, so time and device values are read anew and no earlier
         * sign is carried over. Null or empty values are dropped by put; for example, with no
         * Adjust id the body has no adjust_id key.
         */
        public RequestParamsMap buildRequestParams()
        {
            RequestParamsMap requestParamsMap = new RequestParamsMap();
            requestParamsMap.put(_APP_ID, GameConfig.getAppId());
            requestParamsMap.put(_GAME_ID, GameConfig.getGameId());
            requestParamsMap.put(_PLATFORM, PLATFORM);
            requestParamsMap.put(_ADJUST_ID, Adjust.getAdid());
            requestParamsMap.put(_IMEI, DeviceUtils.getTelephonyIMEI(mCtx));
            requestParamsMap.put(_GOOGLE_AD_ID, SoleIdInfo.getGoogleAdId(mCtx));
            requestParamsMap.put(_ANDROID_ID, DeviceUtils.getAndroidId(mCtx));
            requestParamsMap.put(_UUID, SoleIdInfo.getUuId(mCtx));
            requestParamsMap.put(_MODEL, DeviceUtils.getModel());
            requestParamsMap.put(_MAC, MacAddressUtils.getMac());
            requestParamsMap.put(_NET, DeviceUtils.getNetworkName(mCtx));
            requestParamsMap.put(_OS_VERSION, DeviceUtils.getOsVersion());
            requestParamsMap.put(_SDK_VERSION, VersionInfo.getSdkNewestVersionOfSp(mCtx) + "");
            requestParamsMap.put(_LANGUAGE, LanguageUtils.getLocaleDefaultToLowerCase());
            // Whole seconds since the epoch; for example, 12345678 ms becomes "12345".
            requestParamsMap.put(_TIME, (System.currentTimeMillis() / 1000L) + "");
            requestParamsMap.put(_SEND_TYPE, sendType);
            return requestParamsMap;
        }

        /**
         * Returns Base64.encode of the JSON {open_id, sign}, where sign is Encryption.encodeMD5 of
         * the guest id followed by the client secret; if building the JSON throws, the bare guest
         * id is returned instead.
         */
        protected String getGuestToken(String guestId)
        {
            String guestToken = guestId;
            String sign = Encryption.encodeMD5(guestId + GameConfig.getGameClientSecret());

            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put(BaseEntity.Field._OPEN_ID, guestId);
                jsonObject.put(BaseEntity.Field._SIGN, sign);

                // getBytes() without a charset uses the platform default.
                guestToken = Base64.encode(jsonObject.toString().getBytes());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return guestToken;
        }

        /**
         * A TreeMap, so keys iterate in ascending order; the sign and the body both follow that
         * order, not insertion order.
         */
        public class RequestParamsMap extends TreeMap<String, String>
        {
            private static final String SIGN = "sign";
            private static final long serialVersionUID = 1497924465313023729L;

            protected RequestParamsMap()
            {
            }

            /**
             * Call once per map: the sign is stored in the map, so a second call would sign the
             * earlier sign as well. Keys go out raw and values URL-encoded as UTF-8, joined by &
             * with the last one trimmed.
             */
            public String getSignAndURLEncodeStr()
            {
                StringBuilder sb = new StringBuilder();
                // Put before the loop, so sign appears at its sorted position among the other keys
                // rather than at the end.
                put(SIGN, buildSign());

                for (String key : keySet())
                {
                    try
                    {
                        sb.append(key + "=" + URLEncoder.encode(get(key), "utf-8") + "&");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        // An encoding failure abandons the whole body and yields an empty string.
                        return "";
                    }
                }
                // platform is always set, so the builder is never empty when the last character is
                // removed.
                return sb.deleteCharAt(sb.length() - 1).toString();
            }

            /**
             * Signs raw, unencoded values: for {a=1, b=x y} and secret S the digest input is
             * "a=1&b=x yS".
             */
            private String buildSign()
            {
                StringBuilder sb = new StringBuilder();
                for (String key : keySet())
                {
                    sb.append(key + "=" + get(key) + "&");
                }

                return Encryption.encodeMD5(sb.deleteCharAt(sb.length() - 1).toString() + GameConfig.getGameClientSecret());
            }

            /**
             * Null or empty values are not stored, and any earlier value for the key is kept. ""
             * is returned instead of the previous value, so blank fields stay out of both sign and
             * body.
             */
            @Override
            public String put(String key, String value)
            {
                if (!TextUtils.isEmpty(value))
                {
                    return super.put(key, value);
                }
                return "";
            }
        }

        /**
         * Sets sendType for this one build and clears it afterwards, so later builds again omit
         * send_type.
         */
        public String getResendEncodedRequestParams()
        {
            sendType = "resend";
            String encodedStr = buildRequestParams().getSignAndURLEncodeStr();
            sendType = "";
            return encodedStr;
        }

        public String getEncodedRequestParams()
        {
            return buildRequestParams().getSignAndURLEncodeStr();
        }
    }

    public static class Response extends Field
    {

        public static final int STATE_FAIL = 0;
        public static final int STATE_SUCCESS = 1;
        public static final int STATE_GOOGLE_UNCONSUME = 107;

        private String rawResponse;
        private int state;
        private String message;
        private JSONObject data;

        public Response(String responseString)
        {
            rawResponse = responseString;
            // Parsing runs inside this constructor, so a subclass's parseDataJSON executes before
            // the subclass's own field initialisers. Fields it sets must have none, or those
            // initialisers would overwrite the parsed values.
            parseResponse(responseString);
        }

        public String getRawResponse()
        {
            return rawResponse;
        }

        public int getState()
        {
            return state;
        }

        public final boolean isSuccess()
        {
            return STATE_SUCCESS == state;
        }

        public final ErrorInfo getError()
        {
            // null on success; otherwise a new ErrorInfo is made on each call.
            return isSuccess() ? null : new ErrorInfo(state, message);
        }

        public final String getErrorMsg()
        {
            return isSuccess() ? null : message;
        }

        public JSONObject getDataJSON()
        {
            return data;
        }

        protected void parseDataJSON(JSONObject data)
        {
        }

        /**
         * Without a state key the reply counts as STATE_FAIL. A missing or non-object data leaves
         * data null and skips parseDataJSON. Invalid JSON also ends with state 0, and the
         * exception text becomes the message.
         */
        private void parseResponse(String rawResponse)
        {
            try
            {
                JSONObject json = new JSONObject(rawResponse);
                state = json.optInt(_STATE, STATE_FAIL);
                message = json.optString(_MSG, "");
                data = json.optJSONObject(_DATA);
                if (data != null)
                {
                    parseDataJSON(data);
                }
            }
            catch (JSONException e)
            {
                state = 0;
                message = e.toString();
                e.printStackTrace();
            }

        }
    }
}
