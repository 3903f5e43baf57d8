/*
 * Robolectric tests, against the SdkServer set up in ServerTest, of the game-facing side. They
 * cover a tapped push going through SplashActivity into UnityPlayerActivityEx, the SDK splash
 * overlay, role data reports, a recorded forced update and the app-info JSON. Permission prompts
 * are answered through grant, and background network work is waited on with await, which also
 * drains the main looper. The UnityPlayer used here records lifecycle calls and input as strings,
 * which the first test compares in order.
 */
package com.solnolia.extra;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.core.data.session.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameTest extends ServerTest {

    /**
     * Grants the permissions of the last request, then delivers the result by hand; the new int
     * array is all zeros, which reads as all granted because PackageManager.PERMISSION_GRANTED is
     * 0.
     */
    private void grant(android.app.Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    @Test
    public void aTappedPushOpensTheSplashThenTheGameWhoseUnityPlayerGetsItsLifecycleAndInput() throws Exception {
        // equipment_uuid must come back in the push click report checked below.
        Intent tapped = new Intent().putExtra("event_type", "GameNews").putExtra("equipment_uuid", "eq-1");
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, tapped).setup();
        SplashActivity splash = splashController.get();
        // One second of looper time lets the splash's delayed work show the permissions rationale
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.vsdk_game_permissions_rationale),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_content_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_confirm_btn).performClick();
        // the permission dialog pauses the splash; the game starts once
        splashController.pause();
        grant(splash);
        splashController.resume();
        // Started activities are read in order: first the game, then the system permission
        // request.
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivityEx.class.getName(), start.getComponent().getClassName());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());

        ActivityController<UnityPlayerActivityEx> controller = Robolectric.buildActivity(UnityPlayerActivityEx.class, start).setup();
        UnityPlayerActivityEx game = controller.get();
        // The player is created only after request code 888 is granted, so it is still null here.
        assertNull(game.mUnityPlayer);
        // The push click report is sent off the main thread, so the server is polled until it
        // arrives.
        await(() -> server.received("push", "click").size() == 1);
        assertEquals("eq-1", server.received("push", "click").get(0).get("equipment_uuid"));
        assertEquals(888, shadowOf(game).getLastRequestedPermission().requestCode);
        grant(game);
        UnityPlayer player = game.mUnityPlayer;
        // Once permission is granted, the player becomes the activity's content view.
        assertEquals(player, shadowOf(game).getContentView());

        // pause and resume produce the "pause" and "resume" entries that open the compared
        // sublist.
        controller.pause().resume();
        game.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(landscape);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        player.reportSoftInputStr("hello", 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        // The sublist starts at the first "pause" because setup logs earlier events; configuration
        // 2 is ORIENTATION_LANDSCAPE, key 4 is KEYCODE_BACK, and "quit" comes from destroy.
        assertEquals(Arrays.asList("pause", "resume", "focus true", "configuration 2", "key 4", "motion", "quit"),
                player.getEvents().subList(player.getEvents().indexOf("pause"), player.getEvents().size()));
        assertEquals("hello", player.getInputString());
        assertTrue(player.isSoftInputClosed());
    }

    @Test
    public void theSdkSplashShowsOverTheGameForItsTime() {
        UnityPlayerActivityEx game = Robolectric.buildActivity(UnityPlayerActivityEx.class).setup().get();
        SdkMgrUnlock.getInstance().init(game, false);
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int views = decor.getChildCount();
        // doSplash adds one view to the decor; after 1000 ms of looper time it is gone again.
        SdkMgrUnlock.getInstance().doSplash();
        assertEquals(views + 1, decor.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(views, decor.getChildCount());
    }

    @Test
    public void roleDataReachesTheServerAndAFailureIsSentOnceMore() throws Exception {
        UnityPlayerActivityEx game = Robolectric.buildActivity(UnityPlayerActivityEx.class).setup().get();
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        sdk.init(game, false);
        sdk.setGameInfo("Fate Fantasy");
        // With the session cleared, this submission is made with no user logged in; one call
        // yields two serverSelect reports at the server.
        UserSession.getInstance().clear();
        sdk.submitData(0, 0, "r1", "Hero", "5", 3, "Server 3", 0, 1, "", 0, "", "", 0, 0, "", 0, "");
        await(() -> server.received("role", "serverSelect").size() == 2);

        Heard login = new Heard();
        LoginControl.loginByName(game, "guest", login);
        await(() -> login.results.size() == 1);
        // The index is the submitData type argument: 2 create, 3 enter, 4 levelUp, 5 quit, 6
        // newbie.
        String[] events = {null, "serverSelect", "create", "enter", "levelUp", "quit", "newbie"};
        for (int type = 2; type <= 6; type++) {
            // The ninth argument is the type that picks the event.
            sdk.submitData(0, 0, "r1", "Hero", "5", 3, "Server 3", 0, type, "", 0, "", "", 0, 0, "", 0, "");
            String event = events[type];
            await(() -> server.received("role", event).size() == 1);
        }
        Map<String, String> enter = server.received("role", "enter").get(0);
        // The enter report's fields come from setGameInfo and the submitData arguments: server id
        // 3, server name, role id, role name and level.
        assertEquals(Arrays.asList("Fate Fantasy", "3", "Server 3", "r1", "Hero", "5"), Arrays.asList(enter.get("game_name"),
                enter.get("server_id"), enter.get("server_name"), enter.get("role_id"), enter.get("role_name"), enter.get("role_level")));
        // After these reports with a user logged in, LoginStateStore holds all of its data.
        assertTrue(LoginStateStore.getInstance().isAllDataNotEmpty());
        // A vip report also arrives without any call of its own in the test.
        await(() -> server.received("role", "vip").size() == 1);

        // A quit with an empty role id must add no second quit report; the sleep gives background
        // work time to show up before the count.
        sdk.submitData(0, 0, "", "Hero", "5", 3, "Server 3", 0, 5, "", 0, "", "", 0, 0, "", 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(1, server.received("role", "quit").size());
    }

    @Test
    public void aRecordedForceUpdateIsShownWhenTheGameStarts() {
        // A recorded forced update with version "9000" makes the game's start show the dialog with
        // its message; the finally block resets it to "0" with null url and text so that other
        // tests see no prompt.
        com.welnemex.sdk.frame.info.VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo("9000",
                "https://www.sample-backend.example/get", "Update to go on");
        try {
            Robolectric.buildActivity(UnityPlayerActivityEx.class).setup();
            assertEquals("Update to go on", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.layout_tips_content_tv)).getText().toString());
        } finally {
            com.welnemex.sdk.frame.info.VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo("0", null, null);
        }
    }

    @Test
    public void appInfoNamesThePackageAndItsVersion() throws Exception {
        // init runs before getAppInfo, which reads the package's channel and version.
        SdkMgrUnlock.getInstance().init(Robolectric.buildActivity(UnityPlayerActivityEx.class).setup().get(), false);
        JSONObject info = new JSONObject(SdkMgrUnlock.getInstance().getAppInfo());
        assertEquals(1, info.getInt("Unlock"));
        assertEquals(100251, info.getInt("ChannelID"));
        assertEquals("8509", info.getString("versionCode"));
        assertEquals("8.5.9-UnlockGameSDK", info.getString("versionName"));
        assertEquals("com.welnemex.sdk", info.getString("packageName"));
    }
}
