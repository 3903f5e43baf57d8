package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.welnemex.sdk.core.data.entity.ads.AdsReportRequest;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Reports ad steps, and pay errors, to the server; the answer is not waited for.
 */
public class AdsReport {

    /**
     * The null callback means no reply is handled, so a failed report is not seen here.
     */
    public static void report(Activity activity, String adsType, String adsPosition, String event, int state) {
        RequestManager.getInstance().request(new AdsReportRequest(activity, adsType, adsPosition, event, state), null);
    }

    /**
     * A failed payment, as the event "payerror" with the error's state and message.
     */
    public static void reportPayError(Activity activity, ErrorInfo error) {
        // The error's message takes the placement's slot, under the ad type "pay".
        RequestManager.getInstance().request(new AdsReportRequest(activity, "pay", error.getMsg(), "payerror", error.getState()), null);
    }
}
