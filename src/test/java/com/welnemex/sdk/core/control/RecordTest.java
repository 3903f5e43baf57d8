package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.component.service.RecordScreenPluginService;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends ServerTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final ISDK.RecordListener listener = new ISDK.RecordListener() {
        @Override public void onRecordStart() {
            events.add("start");
        }

        @Override public void onRecordStop(String uri) {
            events.add("stop " + uri);
        }

        @Override public void onRecordError() {
            events.add("error");
        }

        @Override public void onRecordPause() {
            events.add("pause");
        }

        @Override public void onRecordResume() {
            events.add("resume");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android's part: the bound service
        RecordScreenPluginService service = Robolectric.buildService(RecordScreenPluginService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordScreenPluginService.class), service.onBind(null));
    }

    private void grantStorage() {
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_positive_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        UnlockGame.getInstance().onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
    }

    @Test
    public void recordingStartsAfterPermissionAndConsentAndReportsEachStep() throws Exception {
        com.welnemex.sdk.core.data.session.UserSession.getInstance().clear();
        assertFalse(UnlockGame.getInstance().recordScreenInit(activity, listener));
        Heard login = new Heard();
        LoginControl.loginByName(activity, "guest", login);
        await(() -> login.results.size() == 1);
        assertTrue(UnlockGame.getInstance().recordScreenInit(activity, listener));
        shadowOf(Looper.getMainLooper()).idle();

        UnlockGame.getInstance().recordScreenStart(activity);
        grantStorage();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1925, consent.requestCode);
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        UnlockGame.getInstance().onActivityResult(activity, 1925, Activity.RESULT_OK, new Intent().putExtras(token));
        UnlockGame.getInstance().recordScreenPause(activity);
        UnlockGame.getInstance().recordScreenResume(activity);
        UnlockGame.getInstance().recordScreenStop(activity);
        assertEquals("start pause resume", String.join(" ", events.subList(0, 3)));
        assertTrue(events.get(3).matches("stop .*/ScreenRecord/2001\\d+\\.mp4"));

        // again: a refused consent, then a refused permission
        assertTrue(UnlockGame.getInstance().recordScreenInit(activity, listener));
        shadowOf(Looper.getMainLooper()).idle();
        UnlockGame.getInstance().recordScreenStart(activity);
        consent = shadowOf(activity).getNextStartedActivityForResult();
        UnlockGame.getInstance().onActivityResult(activity, consent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("error", events.get(4));

        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UnlockGame.getInstance().recordScreenStart(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_negative_btn).performClick();
        assertEquals("error", events.get(5));
    }
}
