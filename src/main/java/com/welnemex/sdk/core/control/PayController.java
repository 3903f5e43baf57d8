/*
 * Routes an in-game purchase to Google billing or to a server-supplied web payment page, and
 * handles promotion redemption and the VIP check. startPay checks the logged-in user and the role
 * level, then builds an IabOrderInfo. If the product id matches a pending promotion purchase, the
 * order goes straight to submitGoogleIabOrder. Otherwise startWebPay first asks the server for a
 * pay URL, and any failure there falls back to Google billing. submitGoogleIabOrder and the
 * promotion path both get an SDK trade number from the server through requestTradeOrder before any
 * Google purchase work. The static cpTradeSnListener must be registered before startAskRedeemPromo
 * can build a promotion order, and queryRoleVip writes the server's VIP answer into
 * LoginStateStore.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.session.LoginStateStore;
import com.welnemex.sdk.core.data.session.UserSession;
import com.welnemex.sdk.core.data.entity.base.BaseRequest;
import com.welnemex.sdk.core.data.request.pay.OrderResponse;
import com.welnemex.sdk.core.data.request.pay.OrderSubmitRequest;
import com.welnemex.sdk.core.data.request.pay.PayUrlRequest;
import com.welnemex.sdk.core.data.request.pay.PayUrlResponse;
import com.welnemex.sdk.core.data.request.role.RoleVipRequest;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingManager;
import com.welnemex.sdk.core.thirdparty.google.billing.IabPurchaseHandler;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabPurchase;
import com.welnemex.sdk.core.ui.dialog.PayUrlDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.util.UrlValidator;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import java.util.List;

public class PayController {

    /**
     * Stores the listener that startAskRedeemPromo and buildIabOrder use to turn a game-side trade
     * number into a full OrderInfo. Until it is set, both methods log and stop.
     */
    public static void setSubmitCpTradeSnListener(ISDK.SubmitCpTradeSnListener submitCpTradeSnListener) {
        cpTradeSnListener = submitCpTradeSnListener;
    }
    /**
     * Static and process-wide, so a later call to the setter replaces any earlier listener.
     */
    private static ISDK.SubmitCpTradeSnListener cpTradeSnListener;

    /**
     * 说明：Step 2、调用google Api逻辑
     */
    public static void submitGoogleIabOrder(final Activity act, final IabOrderInfo iabOrder, final ISDK.Callback<String> callback) {

        // The user id is checked before any network request, and this failure is reported with
        // error code 0 and a localized message.
        if(TextUtils.isEmpty(iabOrder.userId)){
            String error = act.getResources().getString(R.string.vsdk_user_id_incorrect_error);
            callback.onError(new ErrorInfo(0, error));
            return;
        }
        // The server must first create an order. Only its order id, written to sdkTradeSn, lets
        // the Google purchase go ahead.
        requestTradeOrder(act, iabOrder, new ISDK.Callback<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse data) {
                // A reply the server marks as successful but that carries an empty order id is
                // still treated as a failure.
                if(TextUtils.isEmpty(data.getOrder())){
                    if(callback != null){
                        callback.onError(new ErrorInfo(0, act.getString(R.string.vsdk_order_id_empty)));
                    }
                    return;
                }
                // Writes into the caller's IabOrderInfo object, and the Google flows below then
                // carry that same object.
                iabOrder.sdkTradeSn = data.getOrder();
                // Only the exact value "subs" takes the subscription path. Any other product type,
                // including "inapp", takes the in-app path.
                if(iabOrder.productType.equals("subs")) {
                    GoogleApi.getInstance().startSubsBuy(act, iabOrder, callback);
                }
                else {
                    // 记录该订单号对应的金额
                    SharedPreHelper.putString(act, "Sdk_Trade_Sn:" + iabOrder.sdkTradeSn, iabOrder.amount);
                    // The amount is kept under a key built from the order id, so an order "A1"
                    // costing "4.99" is stored as "4.99" under "Sdk_Trade_Sn:A1". Subscriptions
                    // record no amount.
                    GoogleApi.getInstance().startInAppBuy(act, iabOrder, callback);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Errors and cancels from the order request are logged and passed to the caller's
                // callback unchanged.
                BlackLog.showLogE("submitGoogleIabOrder onError -> " + error.toString());
                if(callback != null){
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogE("submitGoogleIabOrder onCancel");

                if(callback != null){
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 说明：获取订单分装
     */
    private static void requestTradeOrder(Activity activity, IabOrderInfo iabOrder, ISDK.Callback<OrderResponse> callback){
        // RequestManager hands back the raw response string, which this method parses into success
        // or error for its own callback.
        OrderSubmitRequest request = new OrderSubmitRequest(activity, iabOrder);
        RequestManager.getInstance().request(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {

                // An empty body counts as a submit failure and is reported as
                // BILL_FLOW_SUBMIT_ERROR.
                if (TextUtils.isEmpty(result)) {
                    if(callback != null){
                        callback.onError(ErrorCodes.BILL_FLOW_SUBMIT_ERROR);
                    }
                    return;
                }
                // The generic envelope decides success. On success the same raw string is parsed
                // again as an OrderResponse. Otherwise the server's error is forwarded.
                BaseEntity.Response response = new BaseEntity.Response(result);
                if(response.isSuccess()){
                    if(callback != null)
                        callback.onSuccess(new OrderResponse(result));
                }
                else {
                    if(callback != null)
                        callback.onError(response.getError());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if(callback != null)
                    callback.onError(error);
            }

            @Override
            public void onCancel() {
                if(callback != null)
                    callback.onCancel();
            }
        });
    }
    /**
     * 说明：询问用户是否需要兑换促销道具
     */
    public static void startAskRedeemPromo(final Activity act) {
        // A null list means there is nothing to redeem, so no prompt is shown.
        final List<IabPurchase> promotionPurchaseList = BillingManager.getInstance().getPromotionPurchases();
        if(promotionPurchaseList == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  promotionPurchaseList == null");
            return;
        }
        // The listener is checked up front because confirming the prompt needs it to build the
        // order through buildIabOrder.
        if(cpTradeSnListener == null) {
            BlackLog.showLogE("startAskRedeemPromo() ->  mSubmitCpTradeSnListener == null");
            return;
        }

        // Null entries are skipped. Because of the break after show(), at most one prompt appears
        // per call, for the first non-null purchase.
        for(int i = 0, size = promotionPurchaseList.size(); i < size; i ++) {
            final IabPurchase purchase = promotionPurchaseList.get(i);
            if(purchase == null) {
                continue;
            }
            PromptDialog.create(act).setup("ask_redeem_promo", purchase, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String cpTradeSn) {
                    // A null order means the listener was missing, its OrderInfo was null or
                    // incomplete, or no user is logged in. The redemption then stops with only a
                    // warning logged.
                    final IabOrderInfo iabOrderInfo = buildIabOrder(cpTradeSn);
                    if (iabOrderInfo == null) {
                        BlackLog.showLogW("Redeem Promo Fail IabOrderInfo = null ~");
                        return;
                    }
                    BlackLog.showLogI("Redeem Promo start notity and consume -> " + iabOrderInfo.toString());
                    // No game callback is involved here, so every outcome of this request is only
                    // logged.
                    requestTradeOrder(act, iabOrderInfo, new ISDK.Callback<OrderResponse>() {
                        @Override
                        public void onSuccess(OrderResponse data) {
                            if(TextUtils.isEmpty(data.getOrder())){
                                BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onSuccess -> TextUtils.isEmpty(data.getOrder()");
                                return;
                            }
                            // Only "inapp" promotion purchases get the amount recorded and are
                            // passed on for handling. Other types stop once the server order
                            // exists.
                            if(iabOrderInfo.productType.equals("inapp")) {
                                iabOrderInfo.sdkTradeSn = data.getOrder();
                                // 记录该订单号对应的金额
                                SharedPreHelper.putString(act, "Sdk_Trade_Sn:" + iabOrderInfo.sdkTradeSn, iabOrderInfo.amount);
                                IabBillingClient billingClient = BillingManager.getInstance().getBillingClient();
                                // The purchase the user already holds is handed to
                                // IabPurchaseHandler together with the new order info. The null
                                // second argument means no callback is supplied.
                                IabPurchaseHandler.handlePurchase(act, null, billingClient, purchase, iabOrderInfo);
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onError -> " + error.toString());
                        }

                        @Override
                        public void onCancel() {
                            BlackLog.showLogE("Redeem Promo submitGoogleIabOrder onCancel");
                        }
                    });
                }

                // Declining or failing the prompt does nothing beyond closing it.
                @Override
                public void onError(ErrorInfo error) {
                }

                @Override
                public void onCancel() {
                }
            }).show();
            // Stops after the first prompt, so any remaining promotion purchases wait for a later
            // call.
            break;
        }
    }
    /**
     * 说明：构建促销商品订单
     */
    private static IabOrderInfo buildIabOrder(String cpTradeSn){
        // Returns null in every failure case, and the caller treats null as "skip redemption".
        if(cpTradeSnListener == null) {
            BlackLog.showLogE("submitCpTradeSn() ->  SubmitCpTradeSnListener == null");
            return null;
        }
        // The listener's result is used directly, on the same thread this method runs on.
        OrderInfo orderInfo =  cpTradeSnListener.submitRequestSync(cpTradeSn);
        if(orderInfo == null || orderInfo.isIncomplete()) {
            BlackLog.showLogE("submitCpTradeSn() ->  orderInfo == null || orderInfo.isIncomplete()");
            return null;
        }
        // The user id comes from the current session, not from the listener's OrderInfo.
        String userId = UserSession.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("submitCpTradeSn() ->  userId == null | Empty ");
            return null;
        }

        // All order fields are copied from the listener's OrderInfo as they are. Unlike startPay,
        // there is no role-level check and no default for extData.
        IabOrderInfo iabOrder = new IabOrderInfo();
        iabOrder.userId = userId;
        iabOrder.amount = orderInfo.getAmount();
        iabOrder.currencyCode = orderInfo.getCurrencyCode();
        iabOrder.gameName = orderInfo.getGameName();
        iabOrder.serverId = orderInfo.getServerId();
        iabOrder.serverName = orderInfo.getServerName();
        iabOrder.roleId = orderInfo.getRoleId();
        iabOrder.roleName = orderInfo.getRoleName();
        iabOrder.roleLevel = orderInfo.getRoleLevel();
        iabOrder.goodsId = orderInfo.getGoodsId();
        iabOrder.goodsName = orderInfo.getGoodsName();
        iabOrder.goodsDesc = orderInfo.getGoodsDesc();
        iabOrder.productId = orderInfo.getProductId();
        iabOrder.productName = orderInfo.getProductName();
        iabOrder.productType = orderInfo.getProductType();
        iabOrder.cpTradeSn = orderInfo.getCpTradeSn();
        iabOrder.extData = orderInfo.getExtData();
        return iabOrder;
    }

    /**
     * The URL suffix is read before the request is sent so the response parser can combine it with
     * the returned pay URL.
     */
    private static void startWebPay(final Activity act, final IabOrderInfo iabOrderInfo, final ISDK.Callback<String> callback) {
        final PayUrlRequest request = new PayUrlRequest(act.getApplicationContext(), iabOrderInfo);
        final String webUrlSuffix = request.getWebUrlSuffix();
        RequestManager.getInstance().request(act, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {

                // Every result other than a valid pay URL falls back to Google billing: an empty
                // body, an unsuccessful reply, an invalid URL, an error or a cancel.
                if (TextUtils.isEmpty(result)) {
                    submitGoogleIabOrder(act, iabOrderInfo, callback);
                    return;
                }

                PayUrlResponse response = new PayUrlResponse(result, webUrlSuffix);
                if (response.isSuccess()) {
                    String url = response.getPayUrl();
                    BlackLog.showLogD("GetThirdUrlResponseData pay_url = " + url);
                    if (UrlValidator.isValidUrl(url)) {
                        // The dialog now owns the caller's callback and reports the result of the
                        // web payment.
                        PayUrlDialog.create(act).setup(iabOrderInfo, url, callback).show();
                    } else {
                        submitGoogleIabOrder(act, iabOrderInfo, callback);
                    }
                } else {
                    submitGoogleIabOrder(act, iabOrderInfo, callback);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Network errors do not reach the caller. The purchase simply continues through
                // Google billing.
                submitGoogleIabOrder(act, iabOrderInfo, callback);
            }

            @Override
            public void onCancel() {
                // A cancelled URL request also falls back to Google billing instead of reporting a
                // cancel.
                submitGoogleIabOrder(act, iabOrderInfo, callback);
            }
        });
    }


    /***
     * 说明：Step1、CP订单提交请求
     */
    public static void startTipsSubPriceChange(final Activity act,
                                final String amount, final String currencyCode, final String gameName,
                                final String serverId, final String serverName, final String roleId, final String roleName,
                                final String roleLevel, final String goodsId, final String goodsName, final String goodsDesc,
                                final String productId, final String productName, final String productType,
                                final String cpTradeSn, final String extData, final ISDK.Callback<String> callback
                                ){
        // Needs a logged-in user, and the callback must not be null because it is called directly
        // on failure.
        String userId = UserSession.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.BILL_FLOW_UNLOGIN_ERROR);
            return;
        }
        // Builds the same order object as startPay but without the role-level check or the extData
        // default. It goes to GoogleApi directly, without a server order.
        final IabOrderInfo iabOrder = new IabOrderInfo();
        iabOrder.userId = userId;
        iabOrder.amount = amount;
        iabOrder.currencyCode = currencyCode;
        iabOrder.gameName = gameName;
        iabOrder.serverId = serverId;
        iabOrder.serverName = serverName;
        iabOrder.roleId = roleId;
        iabOrder.roleName = roleName;
        iabOrder.roleLevel = roleLevel;
        iabOrder.goodsId = goodsId;
        iabOrder.goodsName = goodsName;
        iabOrder.goodsDesc = goodsDesc;
        iabOrder.productId = productId;
        iabOrder.productName = productName;
        iabOrder.productType = productType;
        iabOrder.cpTradeSn = cpTradeSn;
        iabOrder.extData = extData;
        GoogleApi.getInstance().startTipsSubPriceChange(act, iabOrder, callback);
    }

    public static void startPay(final Activity act,
                                final String amount, final String currencyCode, final String gameName,
                                final String serverId, final String serverName, final String roleId, final String roleName,
                                final String roleLevel, final String goodsId, final String goodsName, final String goodsDesc,
                                final String productId, final String productName, final String productType,
                                final String cpTradeSn, final String extData, final ISDK.Callback<String> callback
    ){
        // Without a session user id the flow stops with BILL_FLOW_UNLOGIN_ERROR, so payment needs
        // a completed login.
        String userId = UserSession.getInstance().getUserId();
        if(TextUtils.isEmpty(userId)) {
            BlackLog.showLogE("startPay() ->  userId == null | Empty ");
            callback.onError(ErrorCodes.BILL_FLOW_UNLOGIN_ERROR);
            return;
        }


        // roleLevel must be a decimal integer above 0; anything else is reported as
        // BILL_FLOW_ROLE_ID_EMPTY_ERROR.
        int level;
        try {
            // Integer.parseInt throws NumberFormatException for null, "" or text such as "1.5", so
            // these all become 0 and are rejected. "12" passes and "-3" fails the check below.
            level = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            level = 0;
        }
        if(level<=0){
            BlackLog.showLogE("startPay() ->  roleLevel <= 0");
            callback.onError(ErrorCodes.BILL_FLOW_ROLE_ID_EMPTY_ERROR);
            return;
        }

        final IabOrderInfo iabOrder = new IabOrderInfo();
        iabOrder.userId = userId;
        iabOrder.amount = amount;
        iabOrder.currencyCode = currencyCode;
        iabOrder.gameName = gameName;
        iabOrder.serverId = serverId;
        iabOrder.serverName = serverName;
        iabOrder.roleId = roleId;
        iabOrder.roleName = roleName;
        iabOrder.roleLevel = roleLevel;
        iabOrder.goodsId = goodsId;
        iabOrder.goodsName = goodsName;
        iabOrder.goodsDesc = goodsDesc;
        iabOrder.productId = productId;
        iabOrder.productName = productName;
        iabOrder.productType = productType;
        iabOrder.cpTradeSn = cpTradeSn;
        // A null or empty extData becomes "", so later steps always get a non-null string.
        iabOrder.extData = TextUtils.isEmpty(extData) ? "" : extData;

        // 说明：商品在促销购买列表中时，直接提交Google订单
        List<IabPurchase> promotionPurchaseList = BillingManager.getInstance().getPromotionPurchases();
        // If the product already has a pending promotion purchase, the web pay step is skipped and
        // the order goes straight to Google billing.
        if(promotionPurchaseList != null) {
            for(int i = 0, size = promotionPurchaseList.size(); i < size; i ++) {
                IabPurchase purchase = promotionPurchaseList.get(i);
                if(purchase == null) {
                    continue;
                }
                if(iabOrder.productId.equals(purchase.getSku())) {
                    submitGoogleIabOrder(act, iabOrder, callback);
                    return;
                }
            }
        }
        // Any other product tries web payment first. startWebPay itself falls back to Google
        // billing.
        startWebPay(act, iabOrder, callback);
    }

    /**
     * 说明：查询用户vip等级
     */
    public static void queryRoleVip(Context context){
        BlackLog.showLogD("queryRoleVip come ");
        // LoginStateStore has to report all its login data as present before any VIP request is
        // made.
        boolean isCanVipRequest = LoginStateStore.getInstance().isAllDataNotEmpty();
        if(!isCanVipRequest){
            BlackLog.showLogE("RoleVipRequest AllDataNotEmpty false");
            return;
        }

        BaseRequest request = new RoleVipRequest(context);
        // The request is dropped, with only a log entry, if it has no user id.
        if(!request.isHaveUserId()) {
            BlackLog.showLogE("queryRoleVip user id is Empty");
            return;
        }
        RequestManager.getInstance().request(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // A successful reply sets VIP to true. An unsuccessful reply or a network error
                // sets it to false, and a cancel leaves the stored value unchanged.
                BaseEntity.Response response = new BaseEntity.Response(result);
                if(response.isSuccess()){
                    LoginStateStore.getInstance().setRoleVip(true);
                }
                else {
                    LoginStateStore.getInstance().setRoleVip(false);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                LoginStateStore.getInstance().setRoleVip(false);
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
