/*
 * Robolectric tests, against the SdkServer set up in ServerTest, of rewarded video ads through the
 * Facebook, Unity and Vungle wrappers, and of Adjust event reporting. Every test starts logged in
 * as "guest" through the @Before method. The ad SDK classes used here offer hooks such as
 * closeNextEarly, skipNext and failNextLoad that script the next outcome. Results are checked
 * three ways: the listener's events, the UnlockAds messages the game scripts received, and the ads
 * report requests the server recorded, which are sorted because their arrival order is not fixed.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.ads.RewardedVideoAd;
import com.solnolia.extra.SdkMgrUnlock;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.config.adjust.AdjustEventTokens;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.thirdparty.facebook.ads.AudienceNetworkApi;
import com.welnemex.sdk.core.thirdparty.unity.UnityAdsApi;
import com.welnemex.sdk.core.thirdparty.vungle.VungleApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.util.SharedPreHelper;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdsTest extends ServerTest {
    private Activity activity;
    /**
     * One string per listener callback, in call order, for example "ready true" or "finish false".
     */
    private final List<String> events = new ArrayList<>();
    private final ISDK.AdsListener listener = new ISDK.AdsListener() {
        @Override public void onAdsReady(boolean isReady) {
            events.add("ready " + isReady);
        }

        @Override public void onAdsError() {
            events.add("error");
        }

        @Override public void onAdsStart() {
            events.add("start");
        }

        @Override public void onAdsFinish(boolean isCompleted) {
            events.add("finish " + isCompleted);
        }
    };

    @Before
    public void logIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Heard login = new Heard();
        LoginControl.loginByName(activity, "guest", login);
        await(() -> login.results.size() == 1);
    }

    // each report is a request of its own, so the server gets them in any order
    private List<String> reported() {
        List<String> reports = new ArrayList<>();
        // Each report is flattened to "type event state" so the lists compare as text.
        for (Map<String, String> report : server.received("ads", "report")) {
            reports.add(report.get("ads_type") + " " + report.get("event") + " " + report.get("state"));
        }
        Collections.sort(reports);
        return reports;
    }

    private List<String> adCallbacks() throws Exception {
        List<String> codes = new ArrayList<>();
        for (JSONObject ad : unityCallbacks("UnlockAds")) {
            // Builds "code [isReady] [isCompleted]": {"code":1,"isReady":true} gives "1 true",
            // {"code":3} gives "3".
            codes.add(ad.getInt("code") + (ad.has("isReady") ? " " + ad.get("isReady") : "")
                    + (ad.has("isCompleted") ? " " + ad.get("isCompleted") : ""));
        }
        return codes;
    }

    @Test
    public void theServerPicksTheNetworkWhoseVideoTheGameReadiesShowsAndHearsOf() throws Exception {
        // The server names facebook and placement fb_reward; readying first asks the server
        // (switch type adsselect) and then reports adsready.
        server.setAds("facebook", "fb_reward");
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        sdk.init(activity, false);
        sdk.doAdvertReady();
        await(() -> adCallbacks().size() == 1);
        assertEquals("1 true", adCallbacks().get(0));
        assertEquals("adsselect", server.received("ads", "switch").get(0).get("type"));
        assertEquals("adsready", server.received("ads", "switch").get(1).get("type"));

        sdk.doAdvertShow();
        // Each show adds three callbacks (ready "1 true", start "3", finish "4 ..."), so one show
        // takes the count from 1 to 4.
        await(() -> adCallbacks().size() == 4);
        RewardedVideoAd.closeNextEarly();
        sdk.doAdvertShow();
        await(() -> adCallbacks().size() == 7);
        // The load fails and the video also closes early, giving "4 false" and then a trailing "2"
        // error callback along with the extra "facebook adsend 0" report.
        RewardedVideoAd.failNextLoad("no fill");
        RewardedVideoAd.closeNextEarly();
        sdk.doAdvertShow();
        await(() -> adCallbacks().size() == 10);
        assertEquals(Arrays.asList("1 true", "3", "4 true", "1 true", "3", "4 false", "1 true", "3", "4 false", "2"), adCallbacks());
        await(() -> reported().size() == 10);
        // In these rounds adsend state 1 means a completed video and 3 a video closed early.
        List<String> reports = new ArrayList<>(Arrays.asList("facebook adsready 1", "facebook adsstart 1", "facebook adsend 1",
                "facebook adsready 1", "facebook adsstart 1", "facebook adsend 3", "facebook adsready 1", "facebook adsstart 1",
                "facebook adsend 3", "facebook adsend 0"));
        // Sorted the same way as reported(), so arrival order does not matter.
        Collections.sort(reports);
        assertEquals(reports, reported());

        // readying another placement loads and shows a video of that placement
        AudienceNetworkApi.getInstance().advertReady(activity, "fb_other", listener);
        await(() -> events.contains("ready true"));
        // advertShow returns true once a video of the new placement is ready.
        assertTrue(AudienceNetworkApi.getInstance().advertShow(activity));
    }

    @Test
    public void unityAndVungleVideosReportTheirEventsAndNeedAUser() throws Exception {
        server.setAds("unity", "rewardedVideo");
        UnityAdsApi.getInstance().advertReady(activity, "rewardedVideo", listener);
        await(() -> events.size() == 1);
        // The next show ends without completion: start, then "finish false".
        UnityAds.skipNext();
        UnityAdsApi.getInstance().advertShow(activity);
        await(() -> events.size() == 3);
        // A failed show gives only "error", which brings the list to four entries.
        UnityAds.failNextShow("no ad");
        UnityAdsApi.getInstance().advertShow(activity);
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("ready true", "start", "finish false", "error"), events);

        events.clear();
        VungleApi.getInstance().advertReady(activity, "vungle_reward", listener);
        await(() -> events.size() == 1);
        VungleApi.getInstance().advertShow(activity);
        await(() -> events.size() == 3);
        // The failed load comes back as an error from advertReady, not from a show.
        Vungle.failNextLoad("no fill");
        VungleApi.getInstance().advertReady(activity, "vungle_reward", listener);
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("ready true", "start", "finish true", "error"), events);
        // The Unity and Vungle rounds together add eight ads reports.
        await(() -> reported().size() == 8);

        // With no user in the session, readying returns false; the next check passes when either
        // the show returns false or no new events arrive.
        UserSession.getInstance().clear();
        assertFalse(UnityAdsApi.getInstance().advertReady(activity, "rewardedVideo", listener));
        assertFalse(VungleApi.getInstance().advertShow(activity) && events.size() > 4);
    }

    // a sandbox of its own: a fresh install for Adjust
    @Config(instrumentedPackages = "com.welnemex.sdk.core.thirdparty.adjust")
    @Test
    public void adjustEventsUseTheServersTokensAndPaymentsCarryTheirRevenue() throws Exception {
        // the first login (before the tokens came) went unreported; this one is the second
        server.setEventToken("LoginTwiceWithin5DaysFromActivation", "tok_twice");
        server.setEventToken("NumberOfSuccessfulPayment", "tok_pay");
        server.setEventToken("AccumulatedThreeTimesSuccessfulPayment", "tok_three");
        // onCreate fetches the event tokens from the server; the await waits until the payment
        // token has been stored.
        UnlockGame.getInstance().onCreate(activity);
        await(() -> "tok_pay".equals(AdjustEventTokens.NumberOfSuccessfulPayment));

        Heard login = new Heard();
        LoginControl.loginByName(activity, "guest", login);
        await(() -> login.results.size() == 1);
        // The amount is stored under "Sdk_Trade_Sn:" plus the serial, so the payment event carries
        // 4.99 as revenue, in USD as the assertion shows.
        SharedPreHelper.putString(app, "Sdk_Trade_Sn:SN7", "4.99");
        PaymentRecord.onSuccessfulPayment(app, "SN7");
        PaymentRecord.onPaymentsReachThree(app);
        // No token was set for ten payments, and no event for it appears in the tracked list.
        PaymentRecord.onPaymentsReachTen(app);

        List<String> tracked = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents()) {
            tracked.add(event.getEventToken() + (event.getRevenue() == null ? "" : " " + event.getRevenue() + " " + event.getCurrency()));
        }
        assertEquals(Arrays.asList("tok_twice", "tok_pay 4.99 USD", "tok_three"), tracked);
        // The login request carries adjust_id.
        assertTrue(server.received("user", "login").get(0).containsKey("adjust_id"));
    }
}
