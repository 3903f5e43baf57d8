/*
 * Tests the frame layer against the local SdkServer provided by ServerTest: start-up config,
 * signed requests, the downloaded-dex loader and the CDN flow reports. Downloads and reports run
 * off the test thread, so the tests wait on private files, logs and server records instead of
 * return values. Several tests change global state such as package meta-data, the API host, force
 * update info, shared preferences and the game activity, and some of them put it back at the end
 * or in finally.
 */
package com.welnemex.sdk.frame;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.CdnInfoEntity;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.IpAddressInfo;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.frame.load.LoadHelper;
import com.welnemex.sdk.frame.util.NetUtil;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.welnemex.sdk.unlockgame.UnlockGame;
import com.welnemex.sdk.unlockgame.UnlockGameApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameTest extends ServerTest {

    @Test
    public void applicationStartsTheSdkWithManifestValuesBeforeTheAsset() throws Exception {
        assertTrue(app instanceof UnlockGameApplication);
        assertEquals("1001", GameConfig.getAppId());
        assertEquals("2001", GameConfig.getGameId());
        // 8509 is also the packaged SDK version that the multidex test relies on.
        assertEquals(8509, VersionInfo.getSdkVersionCode());
        assertSame(UnlockGame.getInstance(), UnlockGame.getInstance());

        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        // Meta-data "_3001" reads as app id "3001", overriding the app id while the game id keeps
        // 2001.
        info.metaData.putString("SDK_APP_ID", "_3001");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo = info;
        GameConfig.initData(app);
        assertEquals("3001", GameConfig.getAppId());
        assertEquals("2001", GameConfig.getGameId());
    }

    @Test
    public void signedRequestsReachTheServerAndAWrongSecretIsRefused() throws Exception {
        BaseEntity.Response response = NetUtil.SynAccess(new CdnInfoEntity.Request(app, new String[]{"http://127.0.0.1/a.png"}));
        assertTrue(response.getRawResponse(), response.isSuccess());
        // The server keeps requests by module and action; the CDN check arrives as a load_log
        // report of type low_link with the URL and the app id.
        Map<String, String> report = server.received("cdn", "load_log").get(0);
        assertEquals("low_link", report.get("type"));
        assertTrue(report.get("data").contains("127.0.0.1"));
        assertEquals("1001", report.get("app_id"));

        // A server with a different secret refuses the app's signature with "sign error" and
        // records nothing.
        SdkServer other = new SdkServer("another-secret");
        try {
            IConfig.setApiHost(other.getApiHost());
            response = NetUtil.SynAccess(new CdnInfoEntity.Request(app, new String[]{"http://127.0.0.1/a.png"}));
            assertFalse(response.isSuccess());
            assertEquals("sign error", response.getErrorMsg());
            assertTrue(other.received("cdn", "load_log").isEmpty());
        } finally {
            other.stop();
        }
    }

    // the loader's thread may delete the file between a check and a read
    private String privateFile(String name) throws Exception {
        try {
            // A missing file gives null instead of an exception, so await conditions can poll
            // freely.
            return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            return null;
        }
    }

    @Test
    public void hotfixDownloadsChecksTheTokenSwapsRestoresAndRecordsForceUpdates() throws Exception {
        byte[] first = "first dex".getBytes(StandardCharsets.UTF_8);
        // Each publish pairs a version with the bytes and a token made from them.
        server.publishHotfix("8510", first, server.hotfixToken(first));
        LoadHelper.getInstance().startDown(app);
        // A finished download leaves the new dex in file_dex and no file_temp.
        await(() -> "first dex".equals(privateFile("file_dex")) && privateFile("file_temp") == null);

        byte[] second = "second dex file".getBytes(StandardCharsets.UTF_8);
        server.publishHotfix("8511", second, server.hotfixToken(second));
        LoadHelper.getInstance().startDown(app);
        await(() -> "second dex file".equals(privateFile("file_dex")) && privateFile("file_temp") == null);
        // Replacing the dex keeps the previous one as file_backup.
        assertEquals("first dex", privateFile("file_backup"));

        byte[] bad = "tampered".getBytes(StandardCharsets.UTF_8);
        // A token made from other bytes makes the download fail with a logged error, and file_dex
        // keeps 8511's content.
        server.publishHotfix("8512", bad, server.hotfixToken(first));
        LoadHelper.getInstance().startDown(app);
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("AsyLoadTask onError")));
        assertEquals("second dex file", privateFile("file_dex"));

        // After a restore, the next check puts the backup back as file_dex.
        server.restoreHotfix();
        LoadHelper.getInstance().startDown(app);
        await(() -> "first dex".equals(privateFile("file_dex")));

        // A force update reply fills the static version, url and note, which are reset at the end.
        server.forceUpdate("8600", "https://www.sample-backend.example/update", "please update");
        LoadHelper.getInstance().startDown(app);
        await(() -> "https://www.sample-backend.example/update".equals(VersionInfo.ForceUpdateVersionInfo.getForceUpdateUrl()));
        assertEquals(8600, VersionInfo.ForceUpdateVersionInfo.getForceUpdateVersionCode());
        assertEquals("please update", VersionInfo.ForceUpdateVersionInfo.getForceUpdateNote());
        VersionInfo.ForceUpdateVersionInfo.setForceUpdateVersionInfo("0", null, null);
    }

    @Test
    public void anAppUpdateWithANewerSdkLoadsThePackagedSdkInsteadOfTheOlderHotfix() throws Exception {
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null) info.metaData = new Bundle();
        // Turns on the multidex control flag in meta-data and reloads the config.
        info.metaData.putString("SDK_MODULE_MULTIDEX_CONTROL", "true");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo = info;
        GameConfig.initData(app);
        // a hot fix kept from SDK 8508; the app now packs 8509
        Files.write(new File(app.getFilesDir(), "file_dex").toPath(), "8508 dex".getBytes(StandardCharsets.UTF_8));
        // The stored newest version 8508 is older than the packaged 8509, so init loads the
        // packaged sdk_ asset, records 8509 and deletes file_dex.
        SharedPreHelper.putInt(app, SharedPreHelper.KEY_NEWEST_VERSION, 8508);
        try {
            LoadHelper.getInstance().init(app);
            assertEquals(8509, SharedPreHelper.getInt(app, SharedPreHelper.KEY_NEWEST_VERSION, 0));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("loadAssetsPlugin pluginFileName sdk_")));
            assertNull(privateFile("file_dex"));
        } finally {
            SharedPreHelper.removeKey(app, SharedPreHelper.KEY_NEWEST_VERSION);
        }
    }

    // instrumented, so that IpAddressInfo's clock is Robolectric's
    @Config(instrumentedPackages = "com.welnemex.sdk.frame.info")
    @Test
    public void cdnFlowReportsUnfinishedUrlsAfterItsWindowAndErrorsAtOnce() throws Exception {
        // an error is reported at once, also from a thread without a looper that first loads the class
        Thread network = new Thread(() -> IpAddressInfo.cdnResourcesRequestFlowError(app, "http://127.0.0.1/broken.png", "/img/broken.png"));
        // Joining the thread means the error was reported from a thread without a looper before
        // the main-looper work below.
        network.start();
        network.join();
        // The error goes out at once as an error_link report.
        await(() -> server.received("cdn", "load_log").size() == 1);
        assertEquals("error_link", server.received("cdn", "load_log").get(0).get("type"));
        assertNotNull(server.received("cdn", "load_log").get(0).get("data"));

        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        // The flow reports use the game activity, which is cleared at the end.
        Core.setGameActivity(game);
        IpAddressInfo.cdnResourcesRequestFlowLaunch(app, "http://127.0.0.1/slow.png");
        IpAddressInfo.cdnResourcesRequestFlowLaunch(app, "http://127.0.0.1/done.png");
        // done.png completes and slow.png does not.
        IpAddressInfo.cdnResourcesRequestFlowComplete(app, "http://127.0.0.1/done.png");

        // After 34 simulated seconds nothing more has been sent; by 36 s the window is over and
        // one report lists only the unfinished slow.png.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34));
        assertEquals(1, server.received("cdn", "load_log").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> server.received("cdn", "load_log").size() == 2);
        String data = server.received("cdn", "load_log").get(1).get("data");
        assertTrue(data.contains("slow.png"));
        assertFalse(data.contains("done.png"));
        Core.setGameActivity(null);
    }
}
