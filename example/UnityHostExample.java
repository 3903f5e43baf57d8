/*
 * Runs the SDK end to end under Robolectric. A local SdkServer is started and its host becomes the
 * API host. The splash activity is built and its dialog and permissions are accepted, then the
 * game activity it starts is built the same way. From there the test calls the SDK as the game's
 * scripts would: init, set the game info, log in as a guest, and send three role reports. It
 * prints what the login dialog offers, what the server received and each message UnityPlayer
 * recorded. The steps must run in this order, since each one waits on state the one before it
 * produced.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solnolia.extra.SdkMgrUnlock;
import com.solnolia.extra.UnityPlayerActivityEx;
import com.unity3d.player.UnityPlayer;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.config.login.LoginTypeSettings;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the hosts' part, no more: the platform's server, Android (Robolectric) with its user, and
 * the game's C# scripts calling SdkMgrUnlock. It prints what Unity received.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The server is built with the client secret that GameConfig holds.
        SdkServer server = new SdkServer(GameConfig.getGameClientSecret());
        // Set before any activity is built, so every request the SDK makes from here on reaches
        // this server.
        IConfig.setApiHost(server.getApiHost());
        System.out.println("server stand-in at " + server.getApiHost());

        // Android: the launcher opens the splash; the user allows its permissions
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by a second so that work the splash posted with a delay
        // runs; without it, the latest dialog may not exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Confirms the dialog the splash showed, which leads the splash on to ask for its
        // permissions.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_confirm_btn).performClick();
        // Granting the permissions lets the splash go on and start the game activity.
        allow(splash);
        // The activity the splash started; if it started none, this is null and the next line
        // throws.
        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash opened " + gameIntent.getComponent().getClassName());

        // Android: the game activity, whose three permissions the user allows
        UnityPlayerActivityEx game = Robolectric.buildActivity(UnityPlayerActivityEx.class, gameIntent).setup().get();
        // The game activity asks for its own permissions when it is set up, so they are granted
        // here as well.
        allow(game);
        System.out.println("the game shows " + shadowOf(game).getContentView().getClass().getName());
        // the game activity's start asked the server which login types are open (the stand-in opens all)
        waitFor(() -> LoginTypeSettings.FACEBOOK);

        // Unity: the game's C# scripts
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        // The game activity becomes the SDK's host activity.
        sdk.init(game, false);
        sdk.setGameInfo("Fate Fantasy");
        // The login dialog is shown on the calling thread, so it is already the latest dialog on
        // the next line.
        sdk.login();
        Dialog loginDialog = ShadowDialog.getLatestDialog();
        StringBuilder offered = new StringBuilder("the login dialog offers");
        // Button ids follow "vsdk_login_<type>_btn" and are looked up by name at run time; if the
        // layout lacks one, the button is null and getVisibility throws.
        for (String type : new String[]{"guest", "account", "facebook", "google", "twitter", "wechat", "amazon"}) {
            View button = loginDialog.findViewById(game.getResources().getIdentifier("vsdk_login_" + type + "_btn", "id", game.getPackageName()));
            // Hidden buttons are skipped, so the printed line names just the types the dialog
            // shows.
            if (button.getVisibility() == View.VISIBLE) {
                offered.append(' ').append(type);
            }
        }
        System.out.println(offered);
        // Guest login answers asynchronously; the answer comes back as a message to Unity.
        loginDialog.findViewById(R.id.vsdk_login_guest_btn).performClick();
        // Exactly one Unity message is expected here, the answer to the login.
        waitFor(() -> UnityPlayer.getSentMessages().size() == 1);
        System.out.println("getAppInfo -> " + sdk.getAppInfo());
        // Sends the same role once for each data type from 1 to 3; the print below counts them as
        // serverSelect, create and enter reports.
        for (int dataType = 1; dataType <= 3; dataType++) {
            sdk.submitData(0, 0, "r1", "Hero", "5", 3, "Server 3", 0, dataType, "", 0, "", "", 0, 0, "", 0, "");
        }
        // Waits until the enter report has arrived before the counts are read.
        waitFor(() -> server.received("role", "enter").size() == 1);
        System.out.println("the server got the role reports: serverSelect " + server.received("role", "serverSelect").size()
                + ", create " + server.received("role", "create").size() + ", enter " + server.received("role", "enter").size());

        // Each recorded message holds three strings: the receiving object, the method and the
        // argument.
        for (String[] message : UnityPlayer.getSentMessages()) {
            System.out.println("Unity received " + message[0] + "." + message[1] + " " + message[2]);
        }
        server.stop();
    }

    /**
     * The device's user allows what the activity asked for.
     */
    private static void allow(Activity activity) {
        // The permissions and request code from the activity's latest request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants them in the shadow application, so later permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms each time (about 5 s in all). It throws if the
     * condition is still false after one last check.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Each pass runs whatever background work posted to the main looper, which under
            // Robolectric would otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new IllegalStateException("the SDK did not answer");
        }
    }
}
