// Stand-in for Amazon Appstore In-App Purchasing (not rebuilt here): the receiver the Appstore answers through (only its presence is checked).
package com.amazon.device.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResponseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stand-in PurchasingService answers directly, so no broadcast needs handling.
        return;
    }
}
