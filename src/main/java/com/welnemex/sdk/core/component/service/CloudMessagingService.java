/*
 * Receives Firebase push messages and passes each one's data map to CloudMessagingControl.
 */
package com.welnemex.sdk.core.component.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.CloudMessagingControl;

/**
 * The SDK's push messages: each message's data goes to CloudMessagingControl.
 */
public class CloudMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // Only the data map is passed on; the notification part of the message is not.
            CloudMessagingControl.handleCloudMessage(this, message.getData());
        } catch (Exception e) {
            // Any exception is logged, so a malformed message does not crash the service.
            BlackLog.showLogE(CloudMessagingControl.TAG, "onMessageReceived -> " + e);
        }
    }
}
