/*
 * Turns push payloads into SDK actions. A message arrives either as launch-intent extras or as a
 * data map from a cloud message. Both are brought into a Bundle and sent to dispatchMessage,
 * flagged as in-app only for the map path. dispatchMessage switches on the event_type extra. It
 * can start a hot-fix download, count a successful payment, consume a Google Play purchase, or
 * report a news message and maybe show it in a dialog. Payment counts persist in shared
 * preferences across launches.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.thirdparty.google.billing.BillingManager;
import com.welnemex.sdk.core.thirdparty.google.billing.ConsumeHelper;
import com.welnemex.sdk.core.ui.dialog.InAppMessageDialog;
import com.welnemex.sdk.frame.load.LoadHelper;
import com.welnemex.sdk.frame.util.SharedPreHelper;

import java.util.Map;

public class CloudMessagingControl {

    public static final String TAG = "CloudMessagingControl";

    /**
     * 解析启动 Intent 中携带的推送消息
     *
     * @param act
     */
    public static void handleLaunchIntent(Activity act) {
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 1");
        // Launch-intent messages are dispatched with isInApp false, so GameNews never opens a
        // dialog from here. Any exception is logged rather than thrown.
        if (act == null || act.getIntent() == null) {
            BlackLog.showLogE("NotificationControl", "Extras is NULL");
            return;
        }
        Bundle extras = act.getIntent().getExtras();
        if (extras != null && extras.containsKey(MessageKey.EVENT_TYPE)) {
            try {
                dispatchMessage(act, extras, false);
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "cloudMessagesParsing Exception: " + e.toString());
            }
        } else {
            BlackLog.showLogE("NotificationControl", "event_type not exist");
        }
    }

    /**
     * 处理推送过来的消息
     *
     * @param ctx
     * @param data
     * @throws Exception
     */
    public static void handleCloudMessage(Context ctx, Map<String, String> data) throws Exception {
        BlackLog.showLogD(TAG, "cloudMessagesParsing called 2");
        if (ctx == null) {
            BlackLog.showLogE("NotificationControl", "ctx == null");
            return;
        }
        if (data == null) {
            BlackLog.showLogE("NotificationControl", "data == null");
            return;
        }
        if (data.size() <= 0) {
            BlackLog.showLogE("NotificationControl", "data.size() <= 0");
            return;
        }

        // Each entry becomes a string extra, so push data takes the same dispatch path as launch
        // extras, marked in-app. Exceptions from dispatch propagate to the caller.
        Bundle extras = new Bundle();
        for (String key : data.keySet()) {
            extras.putString(key, data.get(key));
        }
        dispatchMessage(ctx, extras, true);
    }

    /**
     * 处理推送的消息
     *
     * @param ctx
     * @param extras
     * @param isInApp
     * @throws Exception
     */
    public static void dispatchMessage(Context ctx, Bundle extras, boolean isInApp) throws Exception {
        if (extras == null || extras.size() <= 0) {
            return;
        }

        // Every extra is logged before the event check, including messages later rejected.
        for (String key : extras.keySet()) {
            BlackLog.showLogI(TAG, "dealMessage extras -> " + key + " : " + extras.get(key));
        }

        if (!extras.containsKey(MessageKey.EVENT_TYPE)) {
            BlackLog.showLogE(TAG, "dealMessage containsKey not exist : (" + MessageKey.EVENT_TYPE + ")");
            return;
        }

        // A missing or null value becomes an empty string, which matches no case and lands in
        // default instead of failing the switch.
        String event = extras.getString(MessageKey.EVENT_TYPE, "");
        BlackLog.showLogI(TAG, "dealMessage Event -> " + event);
        switch (event) {
            case EventType.StartHotFixDown:
                LoadHelper.getInstance().startDown(ctx);
                break;
            case EventType.NumberOfSuccessfulPayment:
                String orderSn = extras.getString(MessageKey.ORDER_SN);
                BlackLog.showLogD(TAG, "dealMessaging -> orderSn:" + orderSn);
                PaymentRecord.onSuccessfulPayment(ctx, orderSn);
                // Going from 2 to 3 fires onPaymentsReachThree, and so does each count from 4 to
                // 9. Going from 9 to 10 fires only onPaymentsReachTen, which then fires on every
                // later payment too.
                int successfulPaymentNumber = SharedPreHelper.getInt(ctx, "Successful_Payment_Number", 0);
                successfulPaymentNumber++;
                BlackLog.showLogD(TAG, "successfulPaymentNumber -> " + successfulPaymentNumber);
                if (successfulPaymentNumber >= 10) {
                    PaymentRecord.onPaymentsReachTen(ctx);
                } else if (successfulPaymentNumber >= 3) {
                    PaymentRecord.onPaymentsReachThree(ctx);
                }
                // The new count is saved only after the threshold hooks have run.
                SharedPreHelper.putInt(ctx, "Successful_Payment_Number", successfulPaymentNumber);
                break;
            case EventType.ConsumeGoogleProducts:
                try {
                    // The billing manager is initialised with this context before its client is
                    // used. The consume call gets a null listener, and any failure is caught here
                    // so it does not escape dispatch.
                    BillingManager.getInstance().init(ctx);
                    String purchaseToken = extras.getString(MessageKey.PURCHASE_TOKEN);
                    BlackLog.showLogD(TAG, "dealMessaging -> purchaseToken:" + purchaseToken);
                    ConsumeHelper.consume(BillingManager.getInstance().getBillingClient(), purchaseToken, null);
                } catch (Exception e) {
                    BlackLog.showLogE(TAG, "dealMessaging Event ConsumeGoogleProducts -> " + e.toString());
                }
                break;
            case EventType.GameNews:
                // The click is reported for every GameNews message, whether or not a dialog
                // follows.
                NotificationControl.reportNotificationClick(ctx, extras);
                String showType = extras.getString(MessageKey.SHOW_TYPE, "");
                String msgTitle = extras.getString(MessageKey.MSG_TITLE, "");
                String msgContent = extras.getString(MessageKey.MSG_CONTENT, "");
                BlackLog.showLogD(TAG, "dealMessaging -> showType:" + showType + " msgTitle:" + msgTitle + " msgContent:" + msgContent + " isInApp:" + isInApp);
                // A dialog appears only for in-app messages. InAppImportantShow passes true and
                // InAppToldShow passes false, other show types show nothing, and the dialog opens
                // on Core.getGameActivity() rather than ctx.
                if (isInApp && InAppShowType.InAppImportantShow.equals(showType)) {
                    InAppMessageDialog.show(Core.getGameActivity(), msgTitle, msgContent, true);
                } else if (isInApp && InAppShowType.InAppToldShow.equals(showType)) {
                    InAppMessageDialog.show(Core.getGameActivity(), msgTitle, msgContent, false);
                }
                break;
            default:
                //event 不存在警告
                BlackLog.showLogE(TAG, "dealMessaging Event no exist");
                break;
        }
    }


    /**
     * event_type values that dispatchMessage handles, compared by exact, case-sensitive string
     * equality.
     */
    private interface EventType {
        /**
         * 游戏开始下载热更新包
         */
        String StartHotFixDown = "StartHotFixDown";
        /**
         * 购买成功的数量
         */
        String NumberOfSuccessfulPayment = "NumberOfSuccessfulPayment";
        /**
         * 消耗google商品
         */
        String ConsumeGoogleProducts = "ConsumeGoogleProducts";
        /**
         * 游戏新闻推送
         */
        String GameNews = "GameNews";
    }

    /**
     * Extra keys read from the push data or launch intent.
     */
    private interface MessageKey {
        /**
         * Message Key
         */
        String EVENT_TYPE = "event_type";
        /**
         * 支付成功订单号的 Key
         */
        String ORDER_SN = "order_sn";
        /**
         * 消耗google商品的 Key
         */
        String PURCHASE_TOKEN = "purchase_token";

        String SHOW_TYPE = "show_type";

        String MSG_TITLE = "msg_title";

        String MSG_CONTENT = "msg_content";
    }

    /**
     * show_type values that open an in-app dialog.
     */
    private interface InAppShowType {
        String InAppToldShow = "InAppToldShow";
        String InAppImportantShow = "InAppImportantShow";
    }
}
