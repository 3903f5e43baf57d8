/*
 * Sends a notification-click report to the server when the notification extras carry an
 * equipment_uuid key. A null context or a missing key is only logged, and the request is sent with
 * a null callback, so its outcome is never observed.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.notification.NotificationClickRequest;

public class NotificationControl {
    
    public final static String TAG = "NotificationControl";
    
    public static void reportNotificationClick(Context context, Bundle extras) {
        BlackLog.showLogD(TAG, "reportNotificationClick is running");
        
        if (context == null) {
            BlackLog.showLogE(TAG, "Context is NULL");
            return;
        }
        
        if (extras != null && extras.containsKey("equipment_uuid")) {
            BlackLog.showLogD(TAG, "sendMessges start...");
            NotificationClickRequest request = new NotificationClickRequest(context, extras);
            RequestManager.getInstance().request(request, null);
        } else {
            BlackLog.showLogE(TAG, "EQUIPMENT_UUID not exist");
        }
    }
}
