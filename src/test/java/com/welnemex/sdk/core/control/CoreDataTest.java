/*
 * Checks the core control layer against a local HTTP server. RequestManager is run through
 * success, an empty body, an HTTP error, an unreachable host, and cancellation through its loading
 * dialog. AccountInfoControl is checked for stored accounts, passwords and their expiry, and
 * FileCacheControl for its encrypted file cache. NotificationControl's click report is checked as
 * well. Answers arrive asynchronously, so each test polls with await until the Heard listener or
 * the server's received log reaches the expected count.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.local.UserStorage;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreDataTest extends ServerTest {

    /**
     * Builds an anonymous Request whose only override is the URL, so each case can aim the same
     * RequestManager path at a different host.
     */
    private BaseEntity.Request requestTo(String url) {
        return new BaseEntity.Request(app) {
            @Override public String getRequestUrl() {
                return url;
            }
        };
    }

    @Test
    public void requestsAnswerOnTheMainThread() throws Exception {
        Heard heard = new Heard();
        RequestManager.getInstance().request(requestTo(server.getApiHost() + "?ct=push&ac=click"), heard);
        // Heard's results accumulate across every call in this test, so each later step waits for
        // the next total (2, 3, 4) and reads that index.
        await(() -> heard.results.size() == 1);
        assertTrue(heard.onMain);
        assertTrue(new BaseEntity.Response((String) heard.results.get(0)).isSuccess());

        // Binding to loopback with port 0 lets the OS pick a free port. This server answers /empty
        // with 200 and every other path with 503.
        HttpServer odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.createContext("/", exchange -> {
            boolean empty = exchange.getRequestURI().getPath().equals("/empty");
            // A length of -1 tells HttpServer that no response body follows, so /empty is a 200
            // with nothing in it.
            exchange.sendResponseHeaders(empty ? 200 : 503, -1);
            exchange.close();
        });
        odd.start();
        try {
            String base = "http://127.0.0.1:" + odd.getAddress().getPort();
            RequestManager.getInstance().request(requestTo(base + "/empty"), heard);
            await(() -> heard.results.size() == 2);
            // A 200 with an empty body is answered with ErrorCodes.EMPTY_RESPONSE, not with a
            // success.
            assertEquals(ErrorCodes.EMPTY_RESPONSE, heard.results.get(1));

            RequestManager.getInstance().request(requestTo(base + "/busy"), heard);
            await(() -> heard.results.size() == 3);
            // The 503 arrives as an ErrorInfo with state -1019 whose message carries the status
            // code. The onMain check is repeated so error answers must also come on the main
            // thread.
            assertEquals(-1019, ((ErrorInfo) heard.results.get(2)).getState());
            assertTrue(((ErrorInfo) heard.results.get(2)).getMsg().contains("503"));
            assertTrue(heard.onMain);
        } finally {
            // stop(0) sits in finally so the port is released even when an assertion above fails.
            odd.stop(0);
        }

        // Nothing is expected to listen on loopback port 1. The refused connection must produce
        // the same -1019 state as the 503.
        RequestManager.getInstance().request(requestTo("http://127.0.0.1:1/"), heard);
        await(() -> heard.results.size() == 4);
        assertEquals(-1019, ((ErrorInfo) heard.results.get(3)).getState());
    }

    @Test
    public void cancellingTheLoadingDialogCancelsItsCall() throws Exception {
        // The handler sleeps 3 seconds before closing, so the call is still in flight when the
        // dialog is cancelled.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        slow.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The overload taking an activity shows a loading dialog and returns the OkHttp Call,
            // which lets the test check its cancel flag.
            Call call = RequestManager.getInstance().request(activity,
                    requestTo("http://127.0.0.1:" + slow.getAddress().getPort() + "/"), new Heard());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().cancel();
            // Idling the main looper runs the dialog's queued cancel handling before the call is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.isCanceled());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void accountsPasswordsAndLastLoginAreKeptAndOldPasswordsExpire() {
        // Empty storage yields null here, not an empty list.
        assertNull(AccountInfoControl.getAccountList(app));
        AccountInfoControl.saveAccountPassword(app, "alice", "secret1");
        assertEquals("alice", AccountInfoControl.getAccountList(app).get(0).get(UserStorage.USERNAME));
        assertEquals("secret1", AccountInfoControl.loadPassword(app, "alice"));
        assertTrue(AccountInfoControl.canAutoLogin(app, "alice"));
        // Saving a second password for the same account replaces the first one, and auto login is
        // then no longer allowed.
        AccountInfoControl.saveAccountPassword(app, "alice", "secret2");
        assertEquals("secret2", AccountInfoControl.loadPassword(app, "alice"));
        assertFalse(AccountInfoControl.canAutoLogin(app, "alice"));

        AccountInfoControl.saveLastLoginAccount(app, "alice", "secret2");
        assertEquals("alice", AccountInfoControl.getLastLoginAccount(app));
        assertEquals("secret2", AccountInfoControl.getLastLoginPassword(app));

        // The 29L keeps this in long arithmetic. 29 × 86,400,000 = 2,505,600,000 ms, which is
        // above Integer.MAX_VALUE (2,147,483,647) and would wrap as an int.
        String old = String.valueOf(System.currentTimeMillis() - 29L * 24 * 60 * 60 * 1000);
        // The account is written straight into storage with the old timestamp, so the expiry check
        // in loadPassword sees a password 29 days old.
        UserStorage.getInstance(app).updateAccount("alice", "c2VjcmV0Mg==", old);
        assertEquals("", AccountInfoControl.loadPassword(app, "alice"));
        // The last login password has its own timestamp key, which is aged the same way and must
        // also yield an empty string.
        SharedPreHelper.putString(app, "LastLoginTime", old);
        assertEquals("", AccountInfoControl.getLastLoginPassword(app));
    }

    @Test
    public void fileCacheIsEncryptedReadBackAndDeleted() throws Exception {
        assertTrue(FileCacheControl.saveFileContent(app, "guest", "open-id-42"));
        // The cache file is named by the MD5 of the key and lives in the app's files directory.
        File file = new File(app.getFilesDir(), com.ixbevia.tools.algorithm.Encryption.encodeMD5("guest"));
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("open-id-42"));
        assertEquals("open-id-42", FileCacheControl.readFileContent(app, "guest"));
        assertTrue(FileCacheControl.deleteFileContent(app, "guest"));
        // After deletion a read gives an empty string, not null.
        assertEquals("", FileCacheControl.readFileContent(app, "guest"));
    }

    @Test
    public void notificationClickIsReportedOnlyWithEquipmentUuid() throws Exception {
        // An empty Bundle has no equipment_uuid. The server log must then hold exactly one click,
        // and it must carry the second call's value.
        NotificationControl.reportNotificationClick(app, new Bundle());
        Bundle extras = new Bundle();
        extras.putString("equipment_uuid", "eq-7");
        NotificationControl.reportNotificationClick(app, extras);
        await(() -> server.received("push", "click").size() == 1);
        assertEquals("eq-7", server.received("push", "click").get(0).get("equipment_uuid"));
    }
}
