/*
 * Robolectric tests of the ixbevia tools helpers: logging and toasts, resource ids looked up by
 * name, MAC address format, Base64, MD5 and manifest meta-data. Each test works on the Robolectric
 * application and its shadows (ShadowLog, ShadowToast, the shadowed package manager), not on a
 * device. The meta-data test rewrites the app's package record before reading from it.
 */
package com.ixbevia.tools;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Base64DecoderException;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.MacAddressUtils;
import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void customLogReachesBlackLogAndShowsToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Debug is switched on before logging, since the assertion expects the error line to reach
        // ShadowLog.
        CustomLog.setDebug(true);
        CustomLog.showLogE("Pay", "order failed");
        // The match is loose, needing only the tag somewhere and the text at the end, so any
        // prefix CustomLog adds does not break it.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == Log.ERROR
                && item.msg.contains("Pay") && item.msg.endsWith("order failed")));

        // On the main thread the toast is shown at once, so its text can be read without idling.
        CustomLog.Toast(app, "on main", true);
        assertEquals("on main", ShadowToast.getTextOfLatestToast());

        // off the main thread the toast is shown from the main looper and the thread ends
        Thread worker = new Thread(() -> CustomLog.Toast(app, "off main", false));
        // Daemon, so a stuck worker cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        // The toast posted from the worker appears only after the main looper runs its queue, so
        // this idle must come before the text check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("off main", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resIdUtilsFindsGeneratedIdsByName() {
        ResIdUtils res = ResIdUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(R.style.Theme_AppCompat_NoActionBar_Fullscreen,
                res.getStyleResIDByResName("Theme_AppCompat_NoActionBar_Fullscreen"));
        // The two failure codes differ: -1 for a name missing from an existing R class, -2 when
        // the lookup cannot reach the class, as the next assertions show.
        assertEquals(-1, res.getStyleResIDByResName("no_such_style"));
        // no R.raw class: -2
        assertEquals(-2, res.getRawResIDByResName("anything"));
        assertEquals(-2, new ResIdUtils("").getStyleResIDByResName("Theme_AppCompat_NoActionBar_Fullscreen"));
    }

    @Test
    public void macAddressIsEmptyOrAnAddress() {
        String mac = MacAddressUtils.getMac();
        // Either result passes, so only the format is pinned: six two-digit hex groups joined by
        // colons, in either case.
        assertTrue(mac, mac.isEmpty() || mac.matches("[0-9a-fA-F]{2}(:[0-9a-fA-F]{2}){5}"));
    }

    @Test
    public void base64RoundTripsOnOneLineAndRejectsBadText() throws Exception {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // Values i*7 wrap past 127, so negative bytes are covered; 100 bytes encode to 136
            // characters, past the usual 76-character line, so a wrapping encoder would fail the
            // newline check.
            data[i] = (byte) (i * 7);
        }
        String text = Base64.encode(data);
        assertFalse(text.contains("\n"));
        assertEquals("eyJhIjoxfQ==", Base64.encode("{\"a\":1}".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(data, Base64.decode(text));
        try {
            // '@' lies outside the Base64 alphabet, so decode must throw; any return value fails
            // the test.
            Base64.decode("@@@=");
            fail();
        } catch (Base64DecoderException expected) {
        }
    }

    @Test
    public void md5OfTextAndFileIsLowerCaseHex() throws Exception {
        // The expected lower-case hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc"));
        File file = File.createTempFile("md5", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        // The file overload must hash the file's bytes and match the string overload for the same
        // UTF-8 content.
        assertEquals(Encryption.encodeMD5("abc"), Encryption.encodeMD5(file));
        // A missing file yields an empty string instead of an exception.
        assertEquals("", Encryption.encodeMD5(new File(file.getParent(), "missing-md5-file")));
    }

    @Test
    public void manifestUtilsReadsApplicationMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = new Bundle();
        metaData.putString("SDK_APP_ID", "_1001");
        metaData.putInt("SDK_GAME_ID", 7);
        info.metaData = metaData;
        // The edited ApplicationInfo is stored in the shadow package manager's mutable package
        // record, so later meta-data reads by ManifestUtils see the bundle.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo = info;

        assertEquals("_1001", ManifestUtils.getMetaDataValueByName(app, "SDK_APP_ID", null));
        // Int meta-data comes back as an Integer; convertObjectValueToString turns 7 into "7".
        assertEquals("7", ManifestUtils.convertObjectValueToString(ManifestUtils.getMetaDataValueByName(app, "SDK_GAME_ID", null)));
        // A missing key falls back to the given default.
        assertEquals("none", ManifestUtils.getMetaDataValueByName(app, "MISSING", "none"));
        // null stays null, not the text "null".
        assertEquals(null, ManifestUtils.convertObjectValueToString(null));
    }
}
