// Stand-in for Firebase Cloud Messaging (not rebuilt here): the service Firebase hands each
// message to; it cannot be bound.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /**
     * Abstract here; in Firebase it has an empty default body.
     */
    public abstract void onMessageReceived(RemoteMessage message);

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
