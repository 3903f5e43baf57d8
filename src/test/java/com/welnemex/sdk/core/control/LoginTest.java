/*
 * Drives the login flows end to end against the local server. It covers the game-facing login
 * through SdkMgrUnlock and LoginDialog, and the automatic re-login of a returning guest. It also
 * covers account login with remembered credentials and a wrong-password tip, each third-party
 * login and its logout, and the guest terms prompt. The last test binds a guest to an account.
 * Each test collects its answers in one Heard and waits for a running total, so the steps inside a
 * test must run in this order and read results by index.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.TwitterCore;
import com.solnolia.extra.SdkMgrUnlock;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {
    /**
     * JUnit makes a new instance for each test method, so these start fresh each time and setUp
     * fills them.
     */
    private Activity activity;
    private Heard heard;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        heard = new Heard();
        UnlockGame.getInstance().onCreate(activity);
        // Waits until UnlockGame.onCreate has set the Facebook login-type flag, so that later
        // checks on the dialog's buttons see the login types loaded.
        await(() -> com.welnemex.sdk.core.config.login.LoginTypeSettings.FACEBOOK);
    }

    /**
     * The count is the total number of answers heard so far in the test, not how many new ones to
     * expect.
     */
    private void awaitResult(int count) throws Exception {
        await(() -> heard.results.size() == count);
    }

    /**
     * The visibility assertion makes a hidden button fail the test instead of being clicked
     * silently. Idling the main looper then runs whatever work the click posted.
     */
    private static void click(android.app.Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a sandbox of its own: its start is the first login of the process
    @Config(instrumentedPackages = "com.welnemex.sdk.core.ui.dialog")
    @Test
    public void theGamesLoginShowsTheDialogAndAGuestLoginAnswersTheToken() throws Exception {
        // init followed by login is the game's entry point. The dialog it shows is taken as the
        // latest dialog and cast to LoginDialog.
        SdkMgrUnlock.getInstance().init(activity, false);
        SdkMgrUnlock.getInstance().login();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.vsdk_login_facebook_btn, R.id.vsdk_login_google_btn, R.id.vsdk_login_twitter_btn,
                R.id.vsdk_login_wechat_btn, R.id.vsdk_login_amazon_btn}) {
            assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        }
        // A guest login must reach the game as an UnlockLogin callback with code 1 and the
        // session's token. The user type 4 must also be stored as the login success flag, and the
        // server must have seen open_type app_guest.
        click(dialog, R.id.vsdk_login_guest_btn);
        await(() -> unityCallbacks("UnlockLogin").size() == 1);
        JSONObject login = unityCallbacks("UnlockLogin").get(0);
        assertEquals(1, login.getInt("code"));
        assertEquals(UserSession.getInstance().getToken(), login.getString("token"));
        assertEquals(4, UserSession.getInstance().getUserType());
        assertEquals(4, AccountInfoControl.getLoginSuccessFlag(app));
        assertEquals("app_guest", server.received("user", "login").get(0).get("open_type"));

        // A second login opens the dialog again, and cancelling it must send code 3 to the game.
        SdkMgrUnlock.getInstance().login();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, unityCallbacks("UnlockLogin").get(1).getInt("code"));
    }

    @Config(instrumentedPackages = "com.welnemex.sdk.core.data.session")
    @Test
    public void theNextStartLogsInByItselfOnceAsTheSameGuest() throws Exception {
        // The first guest login sets the user id that the automatic login must reuse.
        LoginControl.appGuestLogin(activity, heard);
        awaitResult(1);
        String guest = UserSession.getInstance().getUserId();
        UserSession.getInstance().clear();
        // With the session cleared, login must finish without showing any dialog, answer the
        // current token and restore the same user id.
        UnlockGame.getInstance().login(activity, heard);
        awaitResult(2);
        assertEquals(UserSession.getInstance().getToken(), heard.results.get(1));
        assertEquals(guest, UserSession.getInstance().getUserId());
        assertNull(ShadowDialog.getLatestDialog());
        // The next login in the same run shows the LoginDialog, so the automatic login happens
        // only once.
        UnlockGame.getInstance().login(activity, heard);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void accountLoginRemembersTheAccountAndAWrongPasswordShowsTheTip() throws Exception {
        LoginDialog dialog = LoginDialog.create(activity).forAccountLogin(heard);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.vsdk_login_account_et)).setText("carol");
        ((EditText) dialog.findViewById(R.id.vsdk_login_password_et)).setText("pw1");
        // A successful submit closes the dialog, sets user type 1, and stores both the account and
        // its password.
        click(dialog, R.id.vsdk_login_submit_btn);
        awaitResult(1);
        assertFalse(dialog.isShowing());
        assertEquals(1, UserSession.getInstance().getUserType());
        assertEquals("carol", AccountInfoControl.getLastLoginAccount(app));
        assertEquals("pw1", AccountInfoControl.loadPassword(app, "carol"));
        // the last login's password is kept encrypted
        assertFalse(SharedPreHelper.getString(app, "LastLoginPassword", "").contains("pw1"));
        // Reading back through AccountInfoControl decrypts the value that the raw preference check
        // above found unreadable.
        assertEquals("pw1", AccountInfoControl.getLastLoginPassword(app));

        // the account's first saved login logs in by itself
        dialog = LoginDialog.create(activity).forAccountLogin(heard);
        // Showing a fresh dialog prefills the remembered account and logs in without any click,
        // producing the second answer.
        dialog.show();
        assertEquals("carol", ((EditText) dialog.findViewById(R.id.vsdk_login_account_et)).getText().toString());
        awaitResult(2);
        assertFalse(dialog.isShowing());

        dialog = LoginDialog.create(activity).forAccountLogin(heard);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.vsdk_login_password_et)).setText("wrong");
        click(dialog, R.id.vsdk_login_submit_btn);
        awaitResult(3);
        // The wrong password answers an ErrorInfo with state 102. The login dialog stays open, and
        // a tip dialog shows the invalid-credentials string.
        assertEquals(102, ((ErrorInfo) heard.results.get(2)).getState());
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.vsdk_tips_content_invalid_username_or_password),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_content_tv)).getText().toString());
    }

    @Test
    public void eachThirdPartyLoginReachesTheServerAndCancelsReachTheCaller() throws Exception {
        // The three logins start back to back and need no further input here, so only their total
        // of three is awaited.
        for (String type : new String[]{"facebook", "twitter", "amazon"}) {
            LoginControl.loginByName(activity, type, heard);
        }
        awaitResult(3);

        LoginControl.loginByName(activity, "wechat", heard);
        // The WeChat login finishes only when its handler is fed, so an empty Intent is passed to
        // handleIntent with WechatApi as the handler.
        WXAPIFactory.createWXAPI(activity, GameConfig.getWechatAppId(), true).handleIntent(new Intent(), WechatApi.getInstance());
        awaitResult(4);

        LoginControl.loginByName(activity, "google", heard);
        // Google sign-in starts an activity for result. SignInHubActivity is built from that
        // intent, and its result goes back through UnlockGame.onActivityResult with the same
        // request code.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity hub = shadowOf(Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create().get());
        UnlockGame.getInstance().onActivityResult(activity, signIn.requestCode, hub.getResultCode(), hub.getResultIntent());
        awaitResult(5);
        // All five answers must be strings and the server must log five logins. The user type
        // after the last login, which was Google, is 3.
        for (Object token : heard.results) {
            assertTrue(token instanceof String);
        }
        assertEquals(5, server.received("user", "login").size());
        assertEquals(3, UserSession.getInstance().getUserType());

        // After these three logouts, the Facebook token, the Twitter session and the Google
        // account must all be cleared.
        LoginControl.logoutByName(activity, "facebook");
        LoginControl.logoutByType(activity, 5);
        LoginControl.logoutByName(activity, "google");
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(TwitterCore.getInstance().getActiveSession());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));

        // Facebook is made to cancel, and Amazon is signed out and then made to cancel too. Both
        // cancels reach the caller as ErrorInfo at indexes 5 and 6, in call order, with states
        // -1003 and -1006.
        LoginManager.cancelNextLogin();
        LoginControl.loginByName(activity, "facebook", heard);
        com.welnemex.sdk.core.thirdparty.amazon.AmazonApi.getInstance().signOut(activity);
        AuthorizationManager.cancelNextAuthorization();
        LoginControl.loginByName(activity, "amazon", heard);
        awaitResult(7);
        assertEquals(-1003, ((ErrorInfo) heard.results.get(5)).getState());
        assertEquals(-1006, ((ErrorInfo) heard.results.get(6)).getState());
    }

    @Test
    public void appGuestLoginAsksTheTermsOnceAndAGuestBindsAnAccount() throws Exception {
        // The meta-data flag is written into the package manager's stored application info, and
        // GameConfig.initData reads it again so the guest terms prompt is switched on.
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("SDK_APP_GUEST_TERM_POPUP_CONTROL", "true");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo = info;
        GameConfig.initData(app);

        // With nobody logged in, INVALID_LOGIN_STATE is answered at once, which is why the result
        // is read without waiting.
        LoginControl.showLoginDialogForState(activity, heard);
        assertEquals(ErrorCodes.INVALID_LOGIN_STATE, heard.results.get(0));

        LoginControl.appGuestLogin(activity, heard);
        // The first guest login shows the terms tip. Only accepting it lets the login go on to the
        // second answer.
        click(ShadowDialog.getLatestDialog(), R.id.layout_tips_positive_btn);
        awaitResult(2);
        // The second guest login reaches its answer with no click, so the terms are asked only
        // once. Both answers must have the same type.
        LoginControl.appGuestLogin(activity, heard);
        awaitResult(3);
        assertEquals(heard.results.get(1).getClass(), heard.results.get(2).getClass());
        String guestId = UserSession.getInstance().getUserId();

        LoginControl.showLoginDialogForState(activity, heard);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.vsdk_login_account_et)).setText("dave");
        ((EditText) dialog.findViewById(R.id.vsdk_login_password_et)).setText("pw");
        // Submitting an account while a guest is logged in keeps the guest's user id and changes
        // the user type to 1, which binds the account to the guest.
        click(dialog, R.id.vsdk_login_submit_btn);
        awaitResult(4);
        assertNotNull(heard.results.get(3));
        assertEquals(guestId, UserSession.getInstance().getUserId());
        assertEquals(1, UserSession.getInstance().getUserType());
    }
}
