/*
 * Covers the push messages that CloudMessagingService handles and the game's share, tweet, invite
 * link and fan page calls. setUp registers two Adjust event tokens on the server, runs
 * UnlockGame.onCreate, and builds the service with Robolectric so that each push goes straight to
 * onMessageReceived. Share results are read from the UnlockShare, UnlockShareUrl and
 * UnlockShareTwitter callbacks, and codes collects their result codes in arrival order.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.solnolia.extra.SdkMgrUnlock;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.component.service.CloudMessagingService;
import com.welnemex.sdk.core.config.adjust.AdjustEventTokens;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingManager;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushAndShareTest extends ServerTest {
    private Activity activity;
    private CloudMessagingService messaging;
    private Heard heard;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server.setEventToken("NumberOfSuccessfulPayment", "tok_pay");
        server.setEventToken("AccumulatedThreeTimesSuccessfulPayment", "tok_three");
        UnlockGame.getInstance().onCreate(activity);
        messaging = Robolectric.buildService(CloudMessagingService.class).create().get();
        heard = new Heard();
    }

    /**
     * Arguments are read as key and value pairs. For example, ("event_type", "GameNews") makes one
     * entry. An odd count would throw at pairs[i + 1].
     */
    private void push(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        messaging.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void eachPushEventDoesItsWork() throws Exception {
        byte[] dex = "pushed dex".getBytes();
        // The hotfix push downloads the published bytes to file_dex in the files directory. The
        // wait ends when the file holds all 10 bytes of "pushed dex".
        server.publishHotfix("8520", dex, server.hotfixToken(dex));
        push("event_type", "StartHotFixDown");
        await(() -> new File(app.getFilesDir(), "file_dex").length() == dex.length);

        // Waits until the token loaded from the server has reached AdjustEventTokens, before any
        // payment push depends on it.
        await(() -> "tok_three".equals(AdjustEventTokens.AccumulatedThreeTimesSuccessfulPayment));
        // A stored count of 1 and an amount saved under the order's key must make the push track
        // one event with revenue 1.99.
        SharedPreHelper.putInt(app, "Successful_Payment_Number", 1);
        SharedPreHelper.putString(app, "Sdk_Trade_Sn:SN9", "1.99");
        int tracked = Adjust.getTrackedEvents().size();
        push("event_type", "NumberOfSuccessfulPayment", "order_sn", "SN9");
        assertEquals(tracked + 1, Adjust.getTrackedEvents().size());
        assertEquals(1.99, Adjust.getTrackedEvents().get(tracked).getRevenue(), 0);
        // A second push for the same order tracks more events, and the one at index tracked + 2
        // must carry tok_three.
        push("event_type", "NumberOfSuccessfulPayment", "order_sn", "SN9");
        assertEquals("tok_three", Adjust.getTrackedEvents().get(tracked + 2).getEventToken());

        IabBillingClient.addSku("gem", IabBillingClient.SkuType.INAPP, "$0.99");
        IabPurchase owned = IabBillingClient.grantPromotion("gem");
        // The push's purchase token consumes the granted purchase, so the in-app list empties.
        push("event_type", "ConsumeGoogleProducts", "purchase_token", owned.getPurchaseToken());
        await(() -> BillingManager.getInstance().getBillingClient().queryPurchases("inapp").getPurchasesList().isEmpty());

        // An important in-app news push shows a non-cancelable alert with the message content and
        // reports a push click to the server.
        push("event_type", "GameNews", "equipment_uuid", "eq-1", "show_type", "InAppImportantShow",
                "msg_title", "News", "msg_content", "A new season");
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new season", shadowOf(news).getMessage().toString());
        assertFalse(shadowOf(news).isCancelable());
        await(() -> server.received("push", "click").size() == 1);

        // Only log entries after this point are searched, so earlier output cannot satisfy the
        // check.
        int logs = ShadowLog.getLogs().size();
        push("event_type", "Unknown");
        assertTrue(ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size()).stream()
                .anyMatch(log -> log.msg.contains("dealMessaging Event no exist")));
    }

    /**
     * Collects the code field of each callback of the given type, in arrival order.
     */
    private List<Integer> codes(String callbackType) throws Exception {
        List<Integer> codes = new ArrayList<>();
        for (JSONObject callback : unityCallbacks(callbackType)) {
            codes.add(callback.getInt("code"));
        }
        return codes;
    }

    @Test
    public void theGamesSharesAndTweetsHearSuccessCancelAndError() throws Exception {
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        sdk.init(activity, false);
        // A 4 × 4 PNG in the cache directory serves as a real image for the share calls.
        File image = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sharing a missing file and then the real image must give UnlockShare codes 2 then 1. A
        // cancelled URL share and a failed one must give 3 then 2.
        sdk.shareImg(new File(app.getCacheDir(), "missing.png").getPath(), "https://www.sample-backend.example/game");
        sdk.shareImg(image.getPath(), "https://www.sample-backend.example/game");
        ShareDialog.cancelNextShare();
        sdk.shareUrl("Join me", "https://www.sample-backend.example/game", "", "");
        ShareDialog.failNextShare("no network");
        sdk.shareUrl("Join me", "https://www.sample-backend.example/game", "", "");
        await(() -> unityCallbacks("UnlockShareUrl").size() == 2);
        assertEquals(Arrays.asList(2, 1), codes("UnlockShare"));
        assertEquals(Arrays.asList(3, 2), codes("UnlockShareUrl"));

        // When logged out of Twitter, a URL tweet answers code 2. After logging in, an image tweet
        // opens the composer with the text and link joined by one space and an image file that
        // exists.
        LoginControl.logoutByName(activity, "twitter");
        sdk.shareUrlTwitter("", "t1", "Tom", "r9", "12", "Knights", "g3", "https://x.example", "Join ", "");
        Heard login = new Heard();
        LoginControl.loginByName(activity, "twitter", login);
        await(() -> login.results.size() == 1);
        sdk.shareImgTwitter(image.getPath(), "Hi", "https://x.example");
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals("Hi https://x.example", composer.getStringExtra("text"));
        assertTrue(new File(((Uri) composer.getParcelableExtra("image")).getPath()).exists());
        // Building the composer activity completes the tweet, which gives the second callback,
        // code 1.
        Robolectric.buildActivity(ComposerActivity.class, composer).create();
        await(() -> unityCallbacks("UnlockShareTwitter").size() == 2);
        // With the next tweet cancelled, a URL tweet opens the composer without an image. Its text
        // starts with the invite link on the API host, and it answers code 3.
        ComposerActivity.cancelNextTweet();
        sdk.shareUrlTwitter("", "t1", "Tom", "r9", "12", "Knights", "g3", "https://x.example", "Join ", "");
        composer = shadowOf(activity).getNextStartedActivity();
        assertNull(composer.getParcelableExtra("image"));
        assertTrue(composer.getStringExtra("text").startsWith("Join " + server.getApiHost() + "?ct=share&ac=invite"));
        Robolectric.buildActivity(ComposerActivity.class, composer).create();
        await(() -> unityCallbacks("UnlockShareTwitter").size() == 3);
        assertEquals(Arrays.asList(2, 1, 3), codes("UnlockShareTwitter"));
    }

    @Test
    public void theInviteLinkCarriesItsArgumentsAndTheFanPageOpens() {
        // The server name and target name contain a space and an ampersand, and they must come
        // back unchanged, so the link encodes its arguments. The integer role level comes back as
        // "12", and the appended guildName parameter is kept.
        String link = UnlockGame.getInstance().getGameInviteShareLink(activity, "t1", "S 1", "Tom & Co", "r9", 12, "g3")
                + "&guildName=Knights";
        Uri uri = Uri.parse(link);
        assertEquals("S 1", uri.getQueryParameter("server_name"));
        assertEquals("Tom & Co", uri.getQueryParameter("target_name"));
        assertEquals("12", uri.getQueryParameter("role_level"));
        assertEquals("Knights", uri.getQueryParameter("guildName"));

        SdkMgrUnlock.getInstance().init(activity, false);
        // An empty argument to fbLike still opens the configured fan page.
        SdkMgrUnlock.getInstance().fbLike("");
        assertEquals("https://www.facebook.com/sample.game.page", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
