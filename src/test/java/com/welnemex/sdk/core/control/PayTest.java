/*
 * Runs the payment paths against the local server and the billing clients' static controls. It
 * covers the web pay page when the server returns a pay URL, Google billing otherwise, and the
 * input checks made before any order. It also covers promotion redemption, subscriptions and plan
 * changes, product price queries, the role VIP lookup, and Amazon purchases. logIn resets
 * IabBillingClient, registers three SKUs and completes a guest login before each test. pay wraps
 * UnlockGame.payInApp with fixed order fields so that tests vary only the product and role level,
 * and paid waits for a result and parses it.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.solnolia.extra.SdkMgrUnlock;
import com.welnemex.sdk.Heard;
import com.welnemex.sdk.R;
import com.welnemex.sdk.ServerTest;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingManager;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.ui.dialog.PayUrlDialog;
import com.welnemex.sdk.core.ui.widget.LoadingView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.unlockgame.UnlockGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends ServerTest {
    private Activity activity;
    private Heard heard;

    @Before
    public void logIn() throws Exception {
        // The billing client is set up through static calls, so it is reset before the SKUs are
        // added to give each test the same three products.
        IabBillingClient.reset();
        IabBillingClient.addSku("gem", IabBillingClient.SkuType.INAPP, "$0.99");
        IabBillingClient.addSku("vip_month", IabBillingClient.SkuType.SUBS, "$4.99");
        IabBillingClient.addSku("vip_year", IabBillingClient.SkuType.SUBS, "$39.99");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        heard = new Heard();
        // The login answer goes to its own Heard, so the test's heard starts with no results and
        // the payment indexes begin at 0.
        Heard login = new Heard();
        LoginControl.loginByName(activity, "guest", login);
        await(() -> login.results.size() == 1);
    }

    /**
     * roleLevel is the only order field the checks need to change, and a level of 0 triggers the
     * role error.
     */
    private void pay(String productId, String productType, int roleLevel) {
        UnlockGame.getInstance().payInApp(activity, 6, Currency.getInstance("USD"), "game", "s1", "server", "r1", "role",
                roleLevel, "g1", "Gems", "60 gems", productId, productType, "cp1", "x", heard);
    }

    /**
     * paid(index) waits until the list is longer than index and parses that entry as JSON. For
     * example, paid(1) waits for a second result.
     */
    private JSONObject paid(int index) throws Exception {
        await(() -> heard.results.size() > index);
        return new JSONObject((String) heard.results.get(index));
    }

    @Test
    public void theGamesPayOpensTheWebPayPageWhenTheServerGivesOne() throws Exception {
        // With a pay URL served, SdkMgrUnlock.pay must open a PayUrlDialog whose WebView loads
        // that URL plus a query string.
        server.setPayUrl(server.getApiHost() + "webpay");
        SdkMgrUnlock sdk = SdkMgrUnlock.getInstance();
        sdk.init(activity, false);
        sdk.setGameInfo("game");
        sdk.pay(6, 100, "x", "g1", "Gems", "60 gems", "r1", 3, "role", "s1", "server", "0", "cp1", "", "", "gem",
                "inapp", false);
        await(() -> ShadowDialog.getLatestDialog() instanceof PayUrlDialog);
        // The WebView is taken as the first child of the dialog's content view.
        WebView page = (WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.getApiHost() + "webpay?"));
        // The page's script bridge is registered as "vsdk". Calling onPaySuccess on it by
        // reflection must send UnlockPay code 1 with pay_type web, and the payUrl request must
        // carry cp_trade_sn cp1.
        Object bridge = shadowOf(page).getJavascriptInterface("vsdk");
        bridge.getClass().getMethod("onPaySuccess").invoke(bridge);
        JSONObject paid = unityCallbacks("UnlockPay").get(0);
        assertEquals(1, paid.getInt("code"));
        assertEquals("web", paid.getString("pay_type"));
        assertEquals("cp1", server.received("pay", "payUrl").get(0).get("cp_trade_sn"));
        // each answered request has closed its loading dialog
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof LoadingView && dialog.isShowing()));
    }

    @Test
    public void withoutWebPayGoogleBillingAnswersUnpaidOrPaysTheOrder() throws Exception {
        // A pay URL that cannot be parsed still places exactly one order, but the payment answers
        // "cancel".
        server.setPayUrl("not a url");
        pay("gem", "inapp", 3);
        await(() -> heard.results.size() == 1);
        assertEquals("cancel", heard.results.get(0));
        assertEquals(1, server.received("pay", "order").size());

        // With no pay URL and the next purchase set to succeed, payment goes through Google. The
        // googleNotify request names the sdk_trade_sn that the server marks as paid.
        server.setPayUrl(null);
        IabBillingClient.payNextPurchase();
        pay("gem", "inapp", 3);
        JSONObject result = paid(1);
        assertEquals("google", result.getString("pay_type"));
        assertEquals("gem", result.getString("third_goods_id"));
        String sdkTradeSn = server.received("pay", "googleNotify").get(0).get("sdk_trade_sn");
        assertTrue(server.order(sdkTradeSn).containsKey("paid"));
        // An empty in-app purchase list afterwards shows the purchase was consumed.
        assertTrue(BillingManager.getInstance().getBillingClient().queryPurchases("inapp").getPurchasesList().isEmpty());
    }

    @Test
    public void payNeedsALoggedInUserAndARoleLevel() {
        // Role level 0 is rejected at once with the role error, so results are read without
        // waiting. An empty role level string given to startPay gets the same error.
        pay("gem", "inapp", 0);
        assertEquals(ErrorCodes.BILL_FLOW_ROLE_ID_EMPTY_ERROR, heard.results.get(0));
        PayController.startPay(activity, "6", "USD", "game", "s1", "server", "r1", "role", "", "g1", "Gems", "60 gems",
                "gem", "Gems", "inapp", "cp1", "x", heard);
        assertEquals(ErrorCodes.BILL_FLOW_ROLE_ID_EMPTY_ERROR, heard.results.get(1));
        // The login check is reached only once the role level is valid, so clearing the session is
        // what gives BILL_FLOW_UNLOGIN_ERROR.
        UserSession.getInstance().clear();
        pay("gem", "inapp", 3);
        assertEquals(ErrorCodes.BILL_FLOW_UNLOGIN_ERROR, heard.results.get(2));
    }

    @Test
    public void aPromotionGoesStraightToGoogleAndIsRedeemedForTheGamesOrder() throws Exception {
        // A granted promotion loaded by syncPurchases must appear among the promotion purchases
        // under the same SKU.
        IabPurchase promotion = IabBillingClient.grantPromotion("gem");
        BillingManager.getInstance().syncPurchases(app);
        assertEquals(promotion.getSku(), BillingManager.getInstance().getPromotionPurchases().get(0).getSku());
        server.setPayUrl(server.getApiHost() + "webpay");
        // Even with a pay URL served, an owned promotion for the product places the order but
        // makes no payUrl request. The payment shows a redeem tip naming the SKU instead.
        pay("gem", "inapp", 3);
        await(() -> server.received("pay", "order").size() == 1);
        assertTrue(server.received("pay", "payUrl").isEmpty());
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_content_tv) != null);
        assertEquals("Redeem your promotion item [gem] now?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.layout_tips_content_tv)).getText().toString());

        // The listener supplies the game's order for the promotion product synchronously. Here it
        // gives cp_trade_sn promo-cp, which the googleNotify order must then carry.
        PayController.setSubmitCpTradeSnListener(new ISDK.SubmitCpTradeSnListener() {
            @Override
            public OrderInfo submitRequestSync(String productId) {
                return new OrderInfo(0.99, Currency.getInstance("USD"), "game", "s1", "server", "r1", "role", 3,
                        "g1", "Gems", "60 gems", productId, "Gems", "inapp", "promo-cp", "x");
            }
        });
        PayController.startAskRedeemPromo(activity);
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        // Accepting the tip redeems the promotion, so the promotion list empties.
        tip.findViewById(R.id.layout_tips_positive_btn).performClick();
        await(() -> BillingManager.getInstance().getPromotionPurchases().isEmpty());
        Map<String, String> notice = server.received("pay", "googleNotify").get(0);
        assertTrue(server.order(notice.get("sdk_trade_sn")).get("cp_trade_sn").equals("promo-cp"));
        // the used promotion no longer skips the web pay page
        pay("gem", "inapp", 3);
        // Once the promotion is used, the same payment goes back to requesting the web pay URL.
        await(() -> server.received("pay", "payUrl").size() == 1);
    }

    @Test
    public void subscriptionsPriceChangesAndProductQueriesRun() throws Exception {
        // A successful monthly subscription answers pay_type google as the first result.
        IabBillingClient.payNextPurchase();
        pay("vip_month", "subs", 3);
        assertEquals("google", paid(0).getString("pay_type"));

        IabBillingClient.payNextPurchase();
        com.welnemex.sdk.core.data.info.IabOrderInfo order = new com.welnemex.sdk.core.data.info.IabOrderInfo();
        order.productId = "vip_year";
        order.userId = UserSession.getInstance().getUserId();
        // Changing from vip_month to vip_year answers google again. Afterwards the owned
        // subscriptions list only vip_year, so the old plan was replaced.
        GoogleApi.getInstance().startSubChangeOrder(activity, order, "vip_month", heard);
        assertEquals("google", paid(1).getString("pay_type"));
        List<String> owned = new ArrayList<>();
        for (IabPurchase purchase : BillingManager.getInstance().getBillingClient().queryPurchases("subs").getPurchasesList()) {
            owned.add(purchase.getSku());
        }
        assertEquals(Arrays.asList("vip_year"), owned);

        // The price-change path answers "cancel" as the third result.
        PayController.startTipsSubPriceChange(activity, "4.99", "USD", "game", "s1", "server", "r1", "role", "3", "g1",
                "VIP", "VIP", "vip_year", "VIP", "subs", "cp2", "x", heard);
        await(() -> heard.results.size() == 3);
        assertEquals("cancel", heard.results.get(2));

        List<Object> prices = new ArrayList<>();
        // One known and one unknown SKU are queried. A single success arrives holding only the
        // known SKU's price, so the unknown one is left out instead of failing the query.
        GoogleApi.getInstance().getInappProducts(app, new ArrayList<>(Arrays.asList("gem", "unknown")), new ISDK.Callback<HashMap<String, String>>() {
            @Override public void onSuccess(HashMap<String, String> map) {
                prices.add(map);
            }

            @Override public void onError(ErrorInfo errorInfo) {
                prices.add(errorInfo);
            }

            @Override public void onCancel() {
            }
        });
        await(() -> prices.size() == 1);
        assertEquals(java.util.Collections.singletonMap("gem", "$0.99"), prices.get(0));
    }

    @Test
    public void roleVipComesFromTheServer() throws Exception {
        // The VIP query uses the stored server and role. For r1, which the server lists as VIP,
        // the flag turns true.
        LoginStateStore.getInstance().setServerData("game", "s1", "server");
        LoginStateStore.getInstance().setRoleData("r1", "role", "3");
        server.addVipRole("s1", "r1");
        PayController.queryRoleVip(app);
        await(() -> LoginStateStore.getInstance().isRoleVip());
        // Switching to role r2 and querying again must send a second vip request, and the flag
        // must then turn false.
        LoginStateStore.getInstance().setRoleData("r2", "role", "3");
        PayController.queryRoleVip(app);
        await(() -> server.received("role", "vip").size() == 2);
        await(() -> !LoginStateStore.getInstance().isRoleVip());
    }

    @Test
    public void amazonPurchasesGoThroughTheAppstoreAndAreFulfilled() throws Exception {
        // The next Amazon purchase is set to complete, and idling the main looper lets its
        // response be logged with a successful status.
        PurchasingService.completeNextPurchase();
        AmazonApi.getInstance().pay(activity, "gem", "gem", heard);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("purchaseRequestStatus (SUCCESSFUL)")));
        List<Object> updates = new ArrayList<>();
        // A separate listener collects the receipts from a purchase update query, and that list
        // must be empty.
        PurchasingService.registerListener(app, new com.amazon.device.iap.PurchasingListener() {
            @Override public void onProductDataResponse(com.amazon.device.iap.model.ProductDataResponse r) {
            }

            @Override public void onPurchaseResponse(com.amazon.device.iap.model.PurchaseResponse r) {
            }

            @Override public void onPurchaseUpdatesResponse(com.amazon.device.iap.model.PurchaseUpdatesResponse r) {
                updates.add(r.getReceipts());
            }

            @Override public void onUserDataResponse(com.amazon.device.iap.model.UserDataResponse r) {
            }
        });
        PurchasingService.getPurchaseUpdates(false);
        await(() -> updates.size() == 1);
        assertTrue(((List<?>) updates.get(0)).isEmpty());
    }
}
