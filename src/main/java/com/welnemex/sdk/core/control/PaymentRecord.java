package com.welnemex.sdk.core.control;

import android.content.Context;

import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;
import com.welnemex.sdk.frame.util.SharedPreHelper;

/**
 * The Adjust payment reports: a successful payment with its amount (kept under its order number
 * when the order was made), and the third and tenth payments.
 */
class PaymentRecord {

    static void onSuccessfulPayment(Context context, String orderSn) {
        // The amount is read under "Sdk_Trade_Sn:" plus the order number, and an order with
        // nothing saved sends "".
        AdjustEventHelper.reportNumberOfSuccessfulPayment(SharedPreHelper.getString(context, "Sdk_Trade_Sn:" + orderSn, ""));
    }

    static void onPaymentsReachThree(Context context) {
        AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment();
    }

    static void onPaymentsReachTen(Context context) {
        AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment();
    }
}
