/*
 * Static store of the game's ids, client secret, feature switches and third-party keys. initData
 * fills every field by looking each name up first in the app's manifest meta-data and then, only
 * when that is empty, in a JSON config file in assets whose name IConfig supplies. The getters
 * read the fields directly, so before initData they give null, false, or the text "null" for
 * getUnityAdsGameId. A few getters instead read a given activity's meta-data on each call, and the
 * four control getters parse their stored text as a boolean.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.AssetUtils;
import com.welnemex.sdk.frame.IConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public class GameConfig
{
    /**
     * Every field here is assigned only by initData, and a later call overwrites all of them with
     * fresh lookups.
     */
    private static String appId;
    private static String gameId;
    private static String gameClientSecret;
    private static String userServiceTerm;
    /**
     * The control fields hold raw text; each boolean getter parses it on every read.
     */
    private static String googleCommendControl;
    private static String moduleMultidexControl;
    private static String appGuestTermPopupControl;
    private static String firstAutoLoginGuestControl;
    private static String adjustAppToken;
    private static String adjustAppSecret;
    private static String firebaseApiKey;
    private static String firebaseApplicationId;
    private static String firebaseDatabaseUrl;
    private static String firebaseGcmSenderId;
    private static String firebaseProjectId;
    private static String firebaseStorageBucket;
    private static String googleClientId;
    private static String googleDevUrl;
    private static String facebookApplicationId;
    private static String facebookPageUrl;
    private static String wechatAppId;
    private static String amazonApiKey;
    private static String twitterConsumerKey;
    private static String twitterConsumerSecret;
    private static String unityAdsGameId;
    private static String vungleAppId;
    private static String appLovinSdkKey;
    private static String googleAdmobAppId;

    /**
     * Names read from one activity's meta-data, not the application's.
     */
    interface GameMainActivityMetaDataName
    {
        String GAME_MAIN_ACTIVITY = "GAME_MAIN_ACTIVITY";
        String GAME_REQUEST_NECESSARY_PERMISSIONS = "GAME_REQUEST_NECESSARY_PERMISSIONS";
        String GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE = "GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE";
        String SPLASH_BACKGROUND_RES = "SPLASH_BACKGROUND_RES";
    }

    /**
     * Each name serves both as the manifest meta-data key and as the key in the assets JSON, so
     * changing one changes both lookups.
     */
    public interface GameParameterName
    {
        String APP_ID = "SDK_APP_ID";
        String GAME_ID = "SDK_GAME_ID";
        String GAME_CLIENT_SECRET = "SDK_GAME_CLIENT_SECRET";
        String USER_SERVICE_TERM = "SDK_USER_SERVICE_TERM";
        String GOOGLE_COMMEND_CONTROL = "SDK_GOOGLE_COMMEND_CONTROL";
        String MODULE_MULTIDEX_CONTROL = "SDK_MODULE_MULTIDEX_CONTROL";
        String APP_GUEST_TERM_POPUP_CONTROL = "SDK_APP_GUEST_TERM_POPUP_CONTROL";
        String FIRST_AUTO_LOGIN_GUEST_CONTROL = "SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL";
        String ADJUST_APPTOKEN = "ADJUST_APPTOKEN";
        String ADJUST_APPSECRET = "ADJUST_APPSECRET";
        String FIREBASE_APIKEY = "FIREBASE_APIKEY";
        String FIREBASE_APPLICATIONID = "FIREBASE_APPLICATIONID";
        String FIREBASE_DATABASEURL = "FIREBASE_DATABASEURL";
        String FIREBASE_GCMSENDERID = "FIREBASE_GCMSENDERID";
        String FIREBASE_PROJECTID = "FIREBASE_PROJECTID";
        String FIREBASE_STORAGEBUCKET = "FIREBASE_STORAGEBUCKET";
        String GOOGLE_CLIENT_ID = "GOOGLE_CLIENT_ID";
        String GOOGLE_DEV_URL = "GOOGLE_DEV_URL";
        String com_facebook_sdk_ApplicationId = "com.facebook.sdk.ApplicationId";
        String FACEBOOK_PAGE_URL = "FACEBOOK_PAGE_URL";
        String WECHAT_APPID = "WECHAT_APPID";
        String AMAZONAPIKEY = "AmazonAPIKey";
        String TWITTER_CONSUMER_KEY = "TWITTER_CONSUMER_KEY";
        String TWITTER_CONSUMER_SECRET = "TWITTER_CONSUMER_SECRET";
        String UNITYADS_GAMEID = "UNITYADS_GAMEID";
        String VUNGLE_APPID = "VUNGLE_APPID";
        String APPLOVIN_SDK_KEY = "applovin.sdk.key";
        String GOOGLE_ADMOB_APPID = "GOOGLE_ADMOB_APPID";
    }

    public interface GameStringResName
    {
        String SDK_FACEBOOK_CONTENT_PROVIDER = "sdk_facebook_content_provider";
        String SDK_FACEBOOK_LOGIN_PROTOCOL_SCHEME = "sdk_facebook_login_protocol_scheme";
    }

    /**
     * Returns null for a missing, unreadable or empty asset. Malformed JSON throws, and initData
     * catches it, so in all these cases only manifest values are used.
     */
    private static JSONObject readSdkConfigJson(Context ctx, String fileName) throws Exception
    {
        String assetsFileContent = readAssetFileContent(ctx, fileName);
        // the config file holds secrets, so only its size is logged
        BlackLog.showLogD("assetsFileContent length -> " + (null == assetsFileContent ? 0 : assetsFileContent.length()));
        // An empty string counts like a missing file, so only non-empty text reaches the JSON
        // parser.
        return TextUtils.isEmpty(assetsFileContent) ? null : new JSONObject(assetsFileContent);
    }

    /**
     * Reads the whole asset into memory as UTF-8 text, returning null when it cannot be opened and
     * null after a failed read.
     */
    @SuppressWarnings({"CharsetObjectCanBeUsed", "HardCodedStringLiteral"})
    private static String readAssetFileContent(Context ctx, String fileName)
    {
        InputStream assetInputStream;
        // A failed open returns early, before any stream exists to close.
        try
        {
            assetInputStream = AssetUtils.getAssetFileStream(ctx, fileName);
        }
        catch (IOException e)
        {
            BlackLog.showLogE("GameConfig -> readAssetsJsonFile assetManager.open : " + e.toString());
            return null;
        }

        // A null stream is handled like a failed open.
        if (null == assetInputStream)
        {
            return null;
        }

        // Stays null if reading fails partway; bytes already read are discarded.
        String content = null;
        try
        {
            int len;
            // The 1 KB buffer only sets the chunk size; the output stream grows, so file size is
            // not bounded by it.
            byte[] buffer = new byte[1024];

            ByteArrayOutputStream decodeBytes = new ByteArrayOutputStream();
            // Loops until read returns -1, collecting the bytes; they are decoded as UTF-8 once at
            // the end, so a character split between two reads stays whole.
            while (-1 < (len = assetInputStream.read(buffer)))
            {
                decodeBytes.write(buffer, 0, len);
            }
            content = decodeBytes.toString("utf-8");
        }
        catch (Exception e)
        {
            BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.read : " + e.toString());
        }
        finally
        {
            try
            {
                // Runs on both the normal and the failed read paths; the stream is non-null here.
                assetInputStream.close();
            }
            catch (IOException e)
            {
                BlackLog.showLogE("GameConfig -> readAssetsJsonFile fin.close : " + e.toString());
            }
        }
        BlackLog.showLogV("GameConfig -> content length : " + (null == content ? 0 : content.length()));
        return content;
    }

    public static String getAdjustAppSecret()
    {
        return adjustAppSecret;
    }

    public static String getAdjustAppToken()
    {
        return adjustAppToken;
    }

    public static String getAmazonApiKey()
    {
        return amazonApiKey;
    }

    public static boolean getAppGuestTermPopupControl()
    {
        // parseBoolean is case-insensitive and gives false for null, so a missing value turns the
        // switch off; for example, "TRUE" is true and "1" is false.
        return Boolean.parseBoolean(appGuestTermPopupControl);
    }

    public static String getAppId()
    {
        return appId;
    }

    public static String getAppLovinSdkKey()
    {
        return appLovinSdkKey;
    }

    public static String getFacebookApplicationId()
    {
        return facebookApplicationId;
    }

    public static String getFacebookPageUrl()
    {
        return facebookPageUrl;
    }

    public static String getFirebaseApiKey()
    {
        return firebaseApiKey;
    }

    public static String getFirebaseApplicationId()
    {
        return firebaseApplicationId;
    }

    public static String getFirebaseDatabaseUrl()
    {
        return firebaseDatabaseUrl;
    }

    public static String getFirebaseGcmSenderId()
    {
        return firebaseGcmSenderId;
    }

    public static String getFirebaseProjectId()
    {
        return firebaseProjectId;
    }

    public static String getFirebaseStorageBucket()
    {
        return firebaseStorageBucket;
    }

    public static boolean getFirstAutoLoginGuestControl()
    {
        return Boolean.parseBoolean(firstAutoLoginGuestControl);
    }

    /**
     * Appended to the signed text in BaseEntity requests and guest tokens; before initData it is
     * null and is appended as the text "null".
     */
    public static String getGameClientSecret()
    {
        return gameClientSecret;
    }

    /**
     * Read for every request body and for the version-check URL.
     */
    public static String getGameId()
    {
        return gameId;
    }

    public static String getGameMainActivity(Activity activity)
    {
        // Read from the activity's meta-data on each call, defaulting to "". A non-String value
        // would make the cast throw ClassCastException.
        return (String) ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_MAIN_ACTIVITY, "");
    }

    public static String getGameRequestNecessaryPermissions(Activity activity)
    {
        // Defaults to null when the activity has no such entry.
        return (String) ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS, null);
    }

    public static int getGameRequestNecessaryPermissionsRationale(Activity activity)
    {
        // The entry must hold an integer, since a present value is cast to Integer; absence gives
        // 0.
        Object metaDataByNameOfActivity = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE, null);
        return null == metaDataByNameOfActivity ? 0 : (Integer) metaDataByNameOfActivity;
    }

    public static String getGoogleAdmobAppId()
    {
        return googleAdmobAppId;
    }

    public static String getGoogleClientId()
    {
        return googleClientId;
    }

    public static boolean getGoogleCommendControl()
    {
        return Boolean.parseBoolean(googleCommendControl);
    }

    public static String getGoogleDevUrl()
    {
        return googleDevUrl;
    }

    public static boolean getModuleMultidexControl()
    {
        return Boolean.parseBoolean(moduleMultidexControl);
    }

    public static int getSplashBackgroundResId(Activity activity)
    {
        // Same rule as the permissions rationale: the entry holds an integer or is absent, and
        // absence gives 0.
        Object metaDataByNameOfActivity = ManifestUtils.getMetaDataByNameOfActivity(activity, GameMainActivityMetaDataName.SPLASH_BACKGROUND_RES, null);
        return null == metaDataByNameOfActivity ? 0 : (Integer) metaDataByNameOfActivity;
    }

    public static String getTwitterConsumerKey()
    {
        return twitterConsumerKey;
    }

    public static String getTwitterConsumerSecret()
    {
        return twitterConsumerSecret;
    }

    public static String getUnityAdsGameId()
    {
        // + "" turns a missing value into the text "null" rather than returning null.
        return unityAdsGameId + "";
    }

    public static String getUserServiceTerm()
    {
        return userServiceTerm;
    }

    public static String getVungleAppId()
    {
        return vungleAppId;
    }

    public static String getWechatAppId()
    {
        return wechatAppId;
    }

    /**
     * Config-file failures are only logged and jsonObject stays null, so each key then comes from
     * the manifest alone. The keys are looked up independently, so their order does not matter.
     */
    public static void initData(Context ctx)
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = readSdkConfigJson(ctx, IConfig.getSdkConfigFileName());
        }
        catch (Exception e)
        {
            BlackLog.showLogE("GameConfig -> initData : " + e.toString());
        }

        // AppId
        appId = getValueByParameterName(ctx, jsonObject, GameParameterName.APP_ID);

        // GameId
        gameId = getValueByParameterName(ctx, jsonObject, GameParameterName.GAME_ID);

        // ClientSecret
        gameClientSecret = getValueByParameterName(ctx, jsonObject, GameParameterName.GAME_CLIENT_SECRET);

        // 获取服务条款地址
        userServiceTerm = getValueByParameterName(ctx, jsonObject, GameParameterName.USER_SERVICE_TERM);

        // Google 打分控制
        googleCommendControl = getValueByParameterName(ctx, jsonObject, GameParameterName.GOOGLE_COMMEND_CONTROL);

        // MODULE->__MODULE_MULTIDEX_CONTROL__ 控制
        moduleMultidexControl = getValueByParameterName(ctx, jsonObject, GameParameterName.MODULE_MULTIDEX_CONTROL);

        // APP委托游客登陆条款弹窗控制
        appGuestTermPopupControl = getValueByParameterName(ctx, jsonObject, GameParameterName.APP_GUEST_TERM_POPUP_CONTROL);

        // 首次委托游客登陆控制
        firstAutoLoginGuestControl = getValueByParameterName(ctx, jsonObject, GameParameterName.FIRST_AUTO_LOGIN_GUEST_CONTROL);

        // Adjust AppToken
        adjustAppToken = getValueByParameterName(ctx, jsonObject, GameParameterName.ADJUST_APPTOKEN);

        // Adjust AppSecret
        adjustAppSecret = getValueByParameterName(ctx, jsonObject, GameParameterName.ADJUST_APPSECRET);

        // FireBase ApiKey
        firebaseApiKey = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_APIKEY);

        // FireBase ApplicationId
        firebaseApplicationId = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_APPLICATIONID);

        // FireBase DatabaseUrl
        firebaseDatabaseUrl = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_DATABASEURL);

        // FireBase GcmSenderId
        firebaseGcmSenderId = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_GCMSENDERID);

        // FireBase ProjectId
        firebaseProjectId = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_PROJECTID);

        // FireBase StorageBucket
        firebaseStorageBucket = getValueByParameterName(ctx, jsonObject, GameParameterName.FIREBASE_STORAGEBUCKET);

        //  GOOGLE_CLIENT_ID
        googleClientId = getValueByParameterName(ctx, jsonObject, GameParameterName.GOOGLE_CLIENT_ID);

        // GOOGLE_DEV_URL
        googleDevUrl = getValueByParameterName(ctx, jsonObject, GameParameterName.GOOGLE_DEV_URL);

        // Facebook  ApplicationId
        facebookApplicationId = getValueByParameterName(ctx, jsonObject, GameParameterName.com_facebook_sdk_ApplicationId);

        // Facebook  FacebookPageUrl
        facebookPageUrl = getValueByParameterName(ctx, jsonObject, GameParameterName.FACEBOOK_PAGE_URL);

        // 微信 APPID
        wechatAppId = getValueByParameterName(ctx, jsonObject, GameParameterName.WECHAT_APPID);

        // 亚马逊 ApiKey
        amazonApiKey = getValueByParameterName(ctx, jsonObject, GameParameterName.AMAZONAPIKEY);

        // 推特 ConsumerKey
        twitterConsumerKey = getValueByParameterName(ctx, jsonObject, GameParameterName.TWITTER_CONSUMER_KEY);

        // 推特 ConsumerSecret
        twitterConsumerSecret = getValueByParameterName(ctx, jsonObject, GameParameterName.TWITTER_CONSUMER_SECRET);

        // Unity Ads GameId
        unityAdsGameId = getValueByParameterName(ctx, jsonObject, GameParameterName.UNITYADS_GAMEID);

        // Vungle AppId
        vungleAppId = getValueByParameterName(ctx, jsonObject, GameParameterName.VUNGLE_APPID);

        // AppLovin SdkKey
        appLovinSdkKey = getValueByParameterName(ctx, jsonObject, GameParameterName.APPLOVIN_SDK_KEY);

        // 谷歌广告 AppId
        googleAdmobAppId = getValueByParameterName(ctx, jsonObject, GameParameterName.GOOGLE_ADMOB_APPID);
    }

    /**
     * The manifest value wins, and one leading underscore is stripped from it; for example,
     * "_123456" becomes "123456" and "__x" becomes "_x". Only when that value is null or empty is
     * the JSON key consulted, and the result can still be null or empty.
     */
    private static String getValueByParameterName(Context ctx, JSONObject jsonObject, String name)
    {
        String valueStr = ManifestUtils.convertObjectValueToString(ManifestUtils.getMetaDataValueByName(ctx, name, null));
        if (!TextUtils.isEmpty(valueStr) && valueStr.startsWith("_"))
        {
            valueStr = valueStr.substring(1);
        }

        // values may be secrets, so only whether one was found is logged
        BlackLog.showLogI("getValueByParameterName xml -> " + name + " : " + (TextUtils.isEmpty(valueStr) ? "empty" : "set"));

        // When jsonObject is null the manifest result stands even if empty; the JSON value gets no
        // underscore stripping.
        if (null != jsonObject && TextUtils.isEmpty(valueStr))
        {
            valueStr = ManifestUtils.convertObjectValueToString(jsonObject.opt(name));
            BlackLog.showLogI("getValueByParameterName json -> " + name + " : " + (TextUtils.isEmpty(valueStr) ? "empty" : "set"));
        }

        return valueStr;
    }

    /**
     * Source-only constants: APP_GAME is 0 and H5_GAME is 5.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameType
    {
        // 硬编码 应用程序游戏
        int APP_GAME = 0;
        // 硬编码 H5游戏
        int H5_GAME = 5;
    }
}
