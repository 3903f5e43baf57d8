/*
 * Consumes a Google Play purchase by its token and reports the outcome through an ISDK callback.
 * The token is checked first, then the client's readiness, and each failure has its own ErrorInfo.
 * Only after both checks pass is consumeAsync called. Its listener turns response code 0 into
 * onSuccess with the token and any other code into onError. A null callback is allowed; in that
 * case every report is skipped.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.os.Looper;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.thirdparty.google.iab.api.ConsumeListener;
import com.welnemex.sdk.core.thirdparty.google.iab.api.IabBillingClient;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ConsumeHelper {

    private static final String TAG = "IabConsumeHelper";
    private static final int ERROR_CODE_NINE = 9;
    /**
     * Reported when the token is null or empty, before the client is looked at.
     */
    private static final int ERROR_PURCHASE_TOKEN_NULL = 10;


    public static void consume(IabBillingClient client, String purchaseToken, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "launchConsume -> purchaseToken -> " + purchaseToken);

        if (TextUtils.isEmpty(purchaseToken)) {
            if (callback != null) {
                callback.onError(new ErrorInfo(ERROR_PURCHASE_TOKEN_NULL, "PURCHASE_TOKEN_NULL"));
            }
            return;
        }

        // Code 2 covers both a null client and one that is not yet connected; no connection
        // attempt is made here.
        if (client == null || !client.isReady()) {
            if (callback != null) {
                callback.onError(new ErrorInfo(2, "SERVICE_UNAVAILABLE"));
            }
            return;
        }

        // Both branches register the same listener; the thread check only changes which debug line
        // is logged.
        boolean looper = Looper.myLooper() == Looper.getMainLooper();
        if (looper) {
            BlackLog.showLogD(TAG, "launchConsume in MainLooper");
            client.consumeAsync(purchaseToken, new ConsumeListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    BlackLog.showLogD(TAG, "launchConsume onConsumeResponse -> " +
                            "responseCode:" + responseCode + " purchaseToken:" + purchaseToken);
                    // On failure the ErrorInfo carries the Play response code as its state and the
                    // purchase token as its message, for example state 8 with the token text.
                    if (responseCode == 0) {
                        if (callback != null) {
                            callback.onSuccess(purchaseToken);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ErrorInfo(responseCode, purchaseToken));
                        }
                    }
                }
            });
        } else {
            BlackLog.showLogD(TAG, "launchConsume in Looper");
            client.consumeAsync(purchaseToken, new ConsumeListener() {
                @Override
                public void onConsumeResponse(int responseCode, String purchaseToken) {
                    BlackLog.showLogD(TAG, "launchConsume onConsumeResponse -> " +
                            "responseCode:" + responseCode + " purchaseToken:" + purchaseToken);
                    if (responseCode == 0) {
                        if (callback != null) {
                            callback.onSuccess(purchaseToken);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new ErrorInfo(responseCode, purchaseToken));
                        }
                    }
                }
            });
        }
    }

}
