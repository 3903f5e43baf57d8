package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.config.ServerConfig;
import com.welnemex.sdk.core.control.AdsControl;
import com.welnemex.sdk.core.control.CloudMessagingControl;
import com.welnemex.sdk.core.control.LinkControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.PayController;
import com.welnemex.sdk.core.control.PermissionHelper;
import com.welnemex.sdk.core.control.RecordScreenControl;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.amazon.iap.consumable.IapConsumablesHelper;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.load.LoadHelper;

import java.util.Currency;
import java.util.List;

/**
 * The SDK's facade: the start, and the calls the game makes, each handed to the core.
 */
public abstract class ISDK {
    protected static Core ICORE;

    /**
     * The start: settings, SDK version, hot-fix loader, then the core.
     */
    protected void applicationOnCreate(Application application) {
        GameConfig.initData(application);
        VersionInfo.setSdkVersionCode(BuildConfig.VERSION_CODE);
        LoadHelper.getInstance().init(application);
        ICORE = new Core(application);
    }

    /**
     * Logs in again with the stored login type once per start, else shows the login dialog; the
     * callback gets the login token.
     */
    public void login(Activity activity, Callback<String> callback) {
        Core.setGameActivity(activity);
        if (LoginControl.checkAutoLogin(activity)) {
            String[] byFlag = {null, LoginType.ACCOUNT, LoginType.FACEBOOK, LoginType.GOOGLE, LoginType.GUEST, LoginType.TWITTER};
            LoginControl.loginByName(activity, byFlag[AccountInfoControl.getLoginSuccessFlag(activity)], callback);
        } else {
            LoginControl.showLoginDialog(activity, callback);
        }
    }

    /**
     * An in-app purchase; the game's product name is the goods name. The callback gets JSON with
     * pay_type.
     */
    public void payInApp(Activity activity, double amount, Currency currency, String gameName, String serverId,
                         String serverName, String roleId, String roleName, int roleLevel, String goodsId,
                         String goodsName, String goodsDesc, String productId, String productType, String cpTradeSn,
                         String extData, Callback<String> callback) {
        Core.setGameActivity(activity);
        OrderInfo order = new OrderInfo(amount, currency, gameName, serverId, serverName, roleId, roleName, roleLevel,
                goodsId, goodsName, goodsDesc, productId, goodsName, productType, cpTradeSn, extData);
        PayController.startPay(activity, order.getAmount(), order.getCurrencyCode(), order.getGameName(),
                order.getServerId(), order.getServerName(), order.getRoleId(), order.getRoleName(), order.getRoleLevel(),
                order.getGoodsId(), order.getGoodsName(), order.getGoodsDesc(), order.getProductId(),
                order.getProductName(), order.getProductType(), order.getCpTradeSn(), order.getExtData(), callback);
    }

    /**
     * Asks the server for the ad network once, then readies its rewarded video; the listener
     * hears the ad's events.
     */
    public void advertReady(Activity activity, AdsListener listener) {
        Core.setGameActivity(activity);
        AdsControl.checkAdsReady(activity, listener);
    }

    public void advertShow(Activity activity) {
        Core.setGameActivity(activity);
        AdsControl.showAds(activity);
    }

    /**
     * Screen recording, after login: false when it cannot record.
     */
    public boolean recordScreenInit(Activity activity, RecordListener listener) {
        Core.setGameActivity(activity);
        return RecordScreenControl.init(activity, listener);
    }

    /**
     * Asks the storage permission, then the user's consent to capture the screen.
     */
    public void recordScreenStart(Activity activity) {
        RecordScreenControl.requestRecordPermission(activity);
    }

    public void recordScreenStop(Activity activity) {
        RecordScreenControl.stopRecord();
    }

    public void recordScreenPause(Activity activity) {
        RecordScreenControl.pauseRecord();
    }

    public void recordScreenResume(Activity activity) {
        RecordScreenControl.resumeRecord();
    }

    /**
     * A Play Store url opens in the Play Store, any other in the browser.
     */
    public void openLinks(Activity activity, String uri) {
        if (LinkControl.isGooglePlayUrl(uri)) {
            LinkControl.openGooglePlayUrl(activity, uri);
        } else {
            LinkControl.openUrlInBrowser(activity, uri);
        }
    }

    /**
     * Facebook shares (the scene is where they go; the share dialog is the one place here).
     */
    public void fbSharePhoto(Activity activity, int scene, String url, List<Bitmap> photos, Callback<String> callback) {
        FacebookApi.getInstance().sharePhoto(activity, url, photos, callback);
    }

    public void fbShareLink(Activity activity, int scene, String link, String text, Callback<String> callback) {
        FacebookApi.getInstance().shareLink(activity, link, text, callback);
    }

    /**
     * A tweet with its links and an image (may be null), in Twitter's composer, dark or not.
     */
    public void twComposeTweets(Activity activity, String text, Bitmap image, String[] links, boolean darkTheme,
                                Callback<String> callback) {
        TwitterApi.getInstance().composeTweet(activity, text, image, links, darkTheme, callback);
    }

    public String getGameInviteShareLink(Activity activity, String targetId, String serverName, String targetName,
                                         String roleId, int roleLevel, String guildId) {
        return ServerConfig.getGameInviteShareLink(targetId, serverName, targetName, roleId, roleLevel, guildId);
    }

    public void fbLikeFanPage(Activity activity) {
        LinkControl.openFacebookUrl(activity, GameConfig.getFacebookPageUrl());
    }

    /**
     * The game activity's lifecycle, handed on by the game.
     */
    public void onCreate(Activity activity) {
        Core.setGameActivity(activity);
        AmazonApi.getInstance().onCreate(activity);
        CloudMessagingControl.handleLaunchIntent(activity);
    }

    public void onResume(Activity activity) {
        AmazonApi.getInstance().onResume(activity);
        if (AmazonApi.getInstance().isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            IapConsumablesHelper.getInstance().onResume();
        }
        AdsControl.onResume();
    }

    public void onPause(Activity activity) {
        AdsControl.onPause();
    }

    public void onDestroy(Activity activity) {
        AmazonApi.getInstance().onDestroy(activity);
        AdsControl.destroyAds();
        RecordScreenControl.destroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(activity, requestCode);
        RecordScreenControl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public interface Callback<T> extends com.welnemex.sdk.frame.callback.Callback<T> {
    }

    public interface Callback2<T1, T2> {
    }

    public interface SplashListener {
        void onPopUp();

        void onRecoUp();

        void onError(ErrorInfo errorInfo);
    }

    public interface RecordListener {
        void onRecordStart();

        void onRecordStop(String uri);

        void onRecordError();

        void onRecordPause();

        void onRecordResume();
    }

    public interface AdsListener {
        void onAdsReady(boolean isReady);

        void onAdsError();

        void onAdsStart();

        void onAdsFinish(boolean isCompleted);
    }

    /**
     * The game answers with the order of a cp trade number, synchronously.
     */
    public interface SubmitCpTradeSnListener {
        OrderInfo submitRequestSync(String cpTradeSn);
    }

    public interface InitListener {
    }

    public interface ExitGameCallback {
    }

    public interface ProductType {
    }

    public interface WXShareSceneType {
    }

    public interface FBShareSceneType {
    }

    public interface LoginType extends com.welnemex.sdk.frame.type.LoginType {
    }

    public interface PayType extends com.welnemex.sdk.frame.type.PayType {
    }

    public interface UserDataField {
    }

    public interface RoleDataField {
    }

    public interface PayDataField {
    }
}
