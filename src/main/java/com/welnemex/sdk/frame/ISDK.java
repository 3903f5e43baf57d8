/*
 * Is the facade a game subclasses. applicationOnCreate builds the one static Core. Each game call
 * then hands its work to a control class, and most calls first record the activity as the game
 * activity. The role reports share reportRole, which stores the server and role locally, sends the
 * report and checks the server's answer before the game's callback hears of it. The lifecycle
 * methods must be forwarded by the game so that ads, Amazon, recording, permission and sign-in
 * results reach the SDK.
 */
package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.R;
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
import com.welnemex.sdk.core.control.RequestManager;
import com.welnemex.sdk.core.data.request.role.RoleReportRequest;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.amazon.iap.consumable.IapConsumablesHelper;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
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
    /**
     * Static, so every ISDK instance shares it; null until applicationOnCreate runs, and replaced
     * if that runs again.
     */
    protected static Core ICORE;

    /**
     * The start: settings, SDK version, hot-fix loader, then the core.
     */
    protected void applicationOnCreate(Application application) {
        GameConfig.initData(application);
        VersionInfo.setSdkVersionCode(BuildConfig.VERSION_CODE);
        LoadHelper.getInstance().init(application);
        // The core is built last, after the settings, the SDK version and the loader are in place.
        ICORE = new Core(application);
    }

    /**
     * The SDK's splash image over the game for the given time.
     */
    public void splashPopUp(Activity activity, int millis, final SplashListener listener) {
        Bitmap bitmap = makeSplashBitmap(activity);
        // BitmapFactory returns null when the resource cannot be decoded; the listener then gets
        // onError, and neither onPopUp nor onRecoUp.
        if (bitmap == null) {
            listener.onError(new ErrorInfo(-1, "no splash image"));
            return;
        }
        final ImageView splash = new ImageView(activity);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageBitmap(bitmap);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the window's decor view, the splash lies over the whole activity, including its
        // own content.
        decor.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onPopUp();
        // Runs on the UI thread after the delay: with millis 2000 the image goes about two seconds
        // after onPopUp, and onRecoUp follows its removal.
        splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(splash);
                listener.onRecoUp();
            }
        }, millis);
    }

    public Bitmap makeSplashBitmap(Activity activity) {
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.vsdk_splash);
    }

    /**
     * Run-time permissions with their rationale; after a permanent denial the app's settings
     * page is offered.
     */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String rationale,
                                   boolean singleButton, Callback<String> callback) {
        PermissionHelper.requestPermissions(activity, requestCode, permissions, rationale, singleButton, callback);
    }

    /**
     * The role reports: each goes to the server and is kept for the SDK's later requests.
     */
    public void reportServerSelect(Activity activity, String gameName, String serverId, String serverName,
                                   Callback<String> callback) {
        // A server select has no role: roleId is null, so no role data is stored, and the level
        // sent is 0.
        reportRole(activity, "serverSelect", gameName, serverId, serverName, null, null, 0, callback, null);
    }

    public void reportRoleCreate(Activity activity, String gameName, String serverId, String serverName,
                                 String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(activity, "create", gameName, serverId, serverName, roleId, roleName, roleLevel, callback, null);
    }

    /**
     * Once the role is in, its VIP state is asked.
     */
    public void reportRoleEnter(final Activity activity, String gameName, String serverId, String serverName,
                                String roleId, String roleName, int roleLevel, Callback<String> callback) {
        // The VIP query runs only after the server accepts the enter report.
        reportRole(activity, "enter", gameName, serverId, serverName, roleId, roleName, roleLevel, callback, new Runnable() {
            @Override
            public void run() {
                PayController.queryRoleVip(activity);
            }
        });
    }

    public void reportRoleLevelUp(Activity activity, String gameName, String serverId, String serverName,
                                  String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(activity, "levelUp", gameName, serverId, serverName, roleId, roleName, roleLevel, callback, null);
    }

    public void reportRoleQuit(Activity activity, String gameName, String serverId, String serverName,
                               String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRole(activity, "quit", gameName, serverId, serverName, roleId, roleName, roleLevel, callback, null);
    }

    /**
     * Also Adjust's newbie event.
     */
    public void reportRoleCompleteNewbie(Activity activity, String gameName, String serverId, String serverName,
                                         String roleId, String roleName, int roleLevel, Callback<String> callback) {
        // The Adjust event is sent before, and whatever the result of, the role report.
        AdjustEventHelper.reportCompleteNewbieTask();
        reportRole(activity, "newbie", gameName, serverId, serverName, roleId, roleName, roleLevel, callback, null);
    }

    private void reportRole(Activity activity, String event, String gameName, String serverId, String serverName,
                            String roleId, String roleName, int roleLevel, final Callback<String> callback,
                            final Runnable onReported) {
        Core.setGameActivity(activity);
        // Server data is stored before the request, so it is kept even when the report fails.
        LoginStateStore.getInstance().setServerData(gameName, serverId, serverName);
        if (roleId != null) {
            // The level is stored as a string, e.g. level 12 as "12".
            LoginStateStore.getInstance().setRoleData(roleId, roleName, String.valueOf(roleLevel));
        }
        RequestManager.getInstance().request(new RoleReportRequest(activity, event, gameName, serverId, serverName,
                roleId, roleName, roleLevel), new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseEntity.Response response = new BaseEntity.Response(result);
                // A response can arrive yet still carry a server failure; that goes to onError
                // with the server's error, and onReported does not run.
                if (!response.isSuccess()) {
                    callback.onError(response.getError());
                    return;
                }
                if (onReported != null) {
                    // onReported runs before the game's onSuccess, so the game hears of success
                    // only after the follow-up has started.
                    onReported.run();
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    /**
     * Logs in again with the stored login type once per start, else shows the login dialog; the
     * callback gets the login token.
     */
    public void login(Activity activity, Callback<String> callback) {
        Core.setGameActivity(activity);
        // checkAutoLogin decides between logging in again and showing the login dialog; which it
        // picks is up to LoginControl.
        if (LoginControl.checkAutoLogin(activity)) {
            // The saved flag indexes this table: flag 1 gives ACCOUNT, 2 FACEBOOK, 3 GOOGLE, 4
            // GUEST and 5 TWITTER, and flag 0 gives a null name.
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
        // goodsName is passed twice, in the goods name and the product name places.
        OrderInfo order = new OrderInfo(amount, currency, gameName, serverId, serverName, roleId, roleName, roleLevel,
                goodsId, goodsName, goodsDesc, productId, goodsName, productType, cpTradeSn, extData);
        // startPay gets each value through the OrderInfo getters rather than from the raw
        // arguments, so the currency arrives as a currency code.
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
        // Setting the game activity first lets later ad events find it.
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
        // Unlike the other recording calls, this one is given the activity, since it has to ask
        // the user.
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
        // The choice between the Play Store and the browser is made by
        // LinkControl.isGooglePlayUrl.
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
        // As with photos, the scene is not passed on.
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
        // The link is built by ServerConfig from the invite data alone; the activity is not used.
        return ServerConfig.getGameInviteShareLink(targetId, serverName, targetName, roleId, roleLevel, guildId);
    }

    public void fbLikeFanPage(Activity activity) {
        // The fan page URL comes from GameConfig.
        LinkControl.openFacebookUrl(activity, GameConfig.getFacebookPageUrl());
    }

    /**
     * The game activity's lifecycle, handed on by the game; its start asks the server for the login
     * types and the Adjust event tokens.
     */
    public void onCreate(Activity activity) {
        Core.setGameActivity(activity);
        // The login types and the Adjust event tokens are fetched here, at the activity's start,
        // before the game can call login.
        LoginControl.fetchLoginTypes(activity);
        AdjustEventHelper.fetchEventTokens(activity);
        AmazonApi.getInstance().onCreate(activity);
        // The intent that started the activity is handed to CloudMessagingControl, which handles a
        // launch from a message.
        CloudMessagingControl.handleLaunchIntent(activity);
        // A non-empty force update URL shows the force update tip with no callback, and that tip's
        // button opens the URL without closing it.
        if (!TextUtils.isEmpty(VersionInfo.ForceUpdateVersionInfo.getForceUpdateUrl())) {
            PromptDialog.create(activity).setPrompt("app_force_update").show();
        }
    }

    public void onResume(Activity activity) {
        AmazonApi.getInstance().onResume(activity);
        // Stack frame 0 is getStackTrace itself and frame 1 this onResume, so frame 2 is normally
        // its caller; AmazonApi uses that frame to decide whether the consumables helper also
        // resumes.
        if (AmazonApi.getInstance().isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            IapConsumablesHelper.getInstance().onResume();
        }
        // Ads resume on every onResume, whatever AmazonApi decides.
        AdsControl.onResume();
    }

    public void onPause(Activity activity) {
        AdsControl.onPause();
    }

    public void onDestroy(Activity activity) {
        AmazonApi.getInstance().onDestroy(activity);
        // Ads and recording are torn down along with the activity, so a later activity must set
        // them up again.
        AdsControl.destroyAds();
        RecordScreenControl.destroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to all three handlers, and each gets the request code;
        // PermissionHelper thus sees the settings page's offset code from PromptDialog.
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
        PermissionHelper.onActivityResult(activity, requestCode);
        RecordScreenControl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission answer goes only to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The game's callback type; the SDK calls onSuccess, onError and onCancel on it.
     */
    public interface Callback<T> extends com.welnemex.sdk.frame.callback.Callback<T> {
    }

    public interface Callback2<T1, T2> {
    }

    /**
     * onPopUp fires once the image is added and onRecoUp once it is removed; onError replaces both
     * when there is no image.
     */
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

    /**
     * advertReady's listener; onAdsFinish says whether the video was completed.
     */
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

    /**
     * Lets the game reach the login type constants through ISDK; login uses them to choose the
     * login again.
     */
    public interface LoginType extends com.welnemex.sdk.frame.type.LoginType {
    }

    /**
     * Lets the game reach the pay type constants, such as the one PayUrlDialog puts in its JSON.
     */
    public interface PayType extends com.welnemex.sdk.frame.type.PayType {
    }

    public interface UserDataField {
    }

    public interface RoleDataField {
    }

    public interface PayDataField {
    }
}
