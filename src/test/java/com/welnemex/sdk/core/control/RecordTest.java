/*
 * Drives screen recording end to end: the SDK is initialised, a guest logs in, and each record
 * request then goes through the storage tip dialog, the capture consent result and pause/resume.
 * The callbacks sent to the game under "UnlockRecord" are read back as "code" or "code path"
 * strings. setUp registers a created RecordScreenPluginService so the SDK's bind to that component
 * reaches it. The single test keeps one SDK state across three passes, so each pass reads the
 * callback list at the next index after the earlier passes.
 */
package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.solnolia.extra.SdkMgrUnlock;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.component.service.RecordScreenPluginService;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends ServerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android's part: the bound service
        RecordScreenPluginService service = Robolectric.buildService(RecordScreenPluginService.class).create().get();
        // Registers the service's own binder, so a bind to this component name is answered with
        // it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordScreenPluginService.class), service.onBind(null));
    }

    private void grantStorage() {
        // The rationale tip is accepted first; only then is the runtime request made, which the
        // shadow keeps as the last requested permission.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_positive_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Both permissions are reported as 0, which is PackageManager.PERMISSION_GRANTED, one
        // entry per requested permission.
        UnlockGame.getInstance().onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
    }

    private List<String> recordCallbacks() throws Exception {
        List<String> codes = new ArrayList<>();
        for (JSONObject record : unityCallbacks("UnlockRecord")) {
            // A callback {"code":2,"file_path":"/x/a.mp4"} becomes "2 /x/a.mp4", and one without
            // file_path becomes just "2".
            codes.add(record.getInt("code") + (record.has("file_path") ? " " + record.getString("file_path") : ""));
        }
        return codes;
    }

    @Test
    public void theGameRecordsAfterPermissionAndConsentAndHearsEachStep() throws Exception {
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        sdk.init(activity, false);
        UserSession.getInstance().clear();
        // Init answers "0" right after the session is cleared and "1" once the guest login has
        // delivered its single result.
        assertEquals("0", new JSONObject(sdk.doRecordScreenInit()).getString("UnlockRecordInit"));
        Heard login = new Heard();
        LoginControl.loginByName(activity, "guest", login);
        await(() -> login.results.size() == 1);
        assertEquals("1", new JSONObject(sdk.doRecordScreenInit()).getString("UnlockRecordInit"));
        // Runs main-thread work posted during login before recording starts.
        shadowOf(Looper.getMainLooper()).idle();

        sdk.doRecordScreen();
        grantStorage();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent screen is started for a result with this request code, and the same code is
        // fed back below.
        assertEquals(1925, consent.requestCode);
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // Answers consent with RESULT_OK and a binder under the media projection extra key.
        UnlockGame.getInstance().onActivityResult(activity, 1925, Activity.RESULT_OK, new Intent().putExtras(token));
        sdk.doRecordScreenPause();
        sdk.doRecordScreenResume();
        // This second record call, after pause and resume, ends the recording: there are now
        // exactly two callbacks, code 1 without a path and code 2 with an mp4 path under
        // ScreenRecord whose name starts with 2001.
        sdk.doRecordScreen();
        assertEquals(2, recordCallbacks().size());
        assertEquals("1", recordCallbacks().get(0));
        assertTrue(recordCallbacks().get(1).matches("2 .*/ScreenRecord/2001\\d+\\.mp4"));

        // again: a refused permission
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk.doRecordScreen();
        // With storage denied, declining the tip makes the game hear code 3 as the third callback.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_negative_btn).performClick();
        assertEquals("3", recordCallbacks().get(2));

        // again: a save folder that can't be made
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File blocked = new File(app.getFilesDir(), "blocked");
        // A plain file named "blocked" means no directory can be created beneath it.
        assertTrue(blocked.createNewFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage now points below that file, so the ScreenRecord folder cannot be made.
        ShadowEnvironment.setExternalStorageDirectory(new File(blocked, "storage").toPath());
        sdk.doRecordScreen();
        shadowOf(Looper.getMainLooper()).idle();
        UnlockGame.getInstance().onActivityResult(activity, 1925, Activity.RESULT_OK, new Intent().putExtras(token));
        // Even after consent, failing to make the folder gives code 3 as the fourth callback.
        assertEquals("3", recordCallbacks().get(3));
    }
}
