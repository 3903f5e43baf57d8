/*
 * Builds an ordered list of manifest meta-data entries named by key only, covering the SDK's own
 * settings and those of the Google, Firebase, Facebook, Twitter, ad, Amazon and WeChat
 * integrations. The constructor creates each entry with a name and leaves its value null; setValue
 * can fill it in later. The list lives in a static field that getList returns.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MetaDataList {
    /**
     * Static, so each new MetaDataList replaces the list that every instance's getList returns; it
     * stays null until the first constructor runs.
     */
    private static List<MetaData> metaDataList;

    /**
     * Every key is a fixed string, entries appear in the order they are added here, and no value
     * is set.
     */
    public MetaDataList(Context context) {
        metaDataList = new ArrayList<>();

        MetaData appid = new MetaData("SDK_APP_ID");
        metaDataList.add(appid);

        MetaData gameid = new MetaData("SDK_GAME_ID");
        metaDataList.add(gameid);

        MetaData secret = new MetaData("SDK_GAME_CLIENT_SECRET");
        metaDataList.add(secret);

        MetaData userServiceTerm = new MetaData("SDK_USER_SERVICE_TERM");
        metaDataList.add(userServiceTerm);

        MetaData isGooglePlayLogInRecommended = new MetaData("SDK_GOOGLE_COMMEND_CONTROL");
        metaDataList.add(isGooglePlayLogInRecommended);

        MetaData isSDKMultiDEXEnable = new MetaData("SDK_MODULE_MULTIDEX_CONTROL");
        metaDataList.add(isSDKMultiDEXEnable);

        MetaData isGuestPolicyEnable = new MetaData("SDK_APP_GUEST_TERM_POPUP_CONTROL");
        metaDataList.add(isGuestPolicyEnable);

        MetaData isFirstAutoGuestLogInEnable = new MetaData("SDK_FIRST_AUTO_LOGIN_GUEST_CONTROL");
        metaDataList.add(isFirstAutoGuestLogInEnable);

        MetaData adjustToken = new MetaData("ADJUST_APPTOKEN");
        metaDataList.add(adjustToken);

        MetaData adjustSecret = new MetaData("ADJUST_APPSECRET");
        metaDataList.add(adjustSecret);

        // This key and com.facebook.sdk.ApplicationId below keep the exact names those libraries
        // read, unlike the upper-case keys around them.
        MetaData gmsVersion = new MetaData("com.google.android.gms.version");
        metaDataList.add(gmsVersion);

        MetaData googleServerClientId = new MetaData("GOOGLE_CLIENT_ID");
        metaDataList.add(googleServerClientId);

        MetaData googleDevURL = new MetaData("GOOGLE_DEV_URL");
        metaDataList.add(googleDevURL);

        MetaData firebaseApiKey = new MetaData("FIREBASE_APIKEY");
        metaDataList.add(firebaseApiKey);

        MetaData firebaseApplicationId = new MetaData("FIREBASE_APPLICATIONID");
        metaDataList.add(firebaseApplicationId);

        MetaData firebaseDatabaseUrl = new MetaData("FIREBASE_DATABASEURL");
        metaDataList.add(firebaseDatabaseUrl);

        MetaData firebaseGCMSenderId = new MetaData("FIREBASE_GCMSENDERID");
        metaDataList.add(firebaseGCMSenderId);

        MetaData firebaseProjectId = new MetaData("FIREBASE_PROJECTID");
        metaDataList.add(firebaseProjectId);

        MetaData firebaseStorageBucket = new MetaData("FIREBASE_STORAGEBUCKET");
        metaDataList.add(firebaseStorageBucket);

        MetaData facebookPid = new MetaData("com.facebook.sdk.ApplicationId");
        metaDataList.add(facebookPid);

        MetaData facebookPageUrl = new MetaData("FACEBOOK_PAGE_URL");
        metaDataList.add(facebookPageUrl);

        MetaData twitterConsumerKey = new MetaData("TWITTER_CONSUMER_KEY");
        metaDataList.add(twitterConsumerKey);

        MetaData twitterConsumerSecret = new MetaData("TWITTER_CONSUMER_SECRET");
        metaDataList.add(twitterConsumerSecret);

        MetaData unityADId = new MetaData("UNITYADS_GAMEID");
        metaDataList.add(unityADId);

        MetaData vungleAppId = new MetaData("VUNGLE_APPID");
        metaDataList.add(vungleAppId);

        MetaData googleAdmobAppId = new MetaData("GOOGLE_ADMOB_APPID");
        metaDataList.add(googleAdmobAppId);

        // The only mixed-case key in the list; a lookup by name must match its case exactly.
        MetaData amazonApiKey = new MetaData("AmazonAPIKey");
        metaDataList.add(amazonApiKey);

        MetaData wechatAppId = new MetaData("WECHAT_APPID");
        metaDataList.add( wechatAppId);

    }

    public List<MetaData> getList() {
        return metaDataList;
    }

    /**
     * One name-value pair; the value stays null until setValue is called.
     */
    public static class MetaData {
        String name;
        String value;

        public MetaData(String name) {
            this.name = name;
        }

        /**
         * Overwrites any earlier value, null included, and returns this so the call can chain
         * after the constructor.
         */
        public MetaData setValue(String v) {
            value = v;
            return this;
        }
    }
}
