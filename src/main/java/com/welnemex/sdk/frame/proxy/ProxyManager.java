/*
 * A lazily created, process-wide singleton whose methods hand each BIntent straight to the given
 * Activity or Context; nothing is proxied or redirected. The null check is repeated inside a lock
 * on the class.
 */
package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;

import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * Runs the SDK's components. They are ordinary components of the app's manifest, so each call
 * goes straight to Android.
 */
public class ProxyManager {
    private static ProxyManager instance;

    public static ProxyManager getInstance() {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager();
                }
            }
        }
        return instance;
    }

    public void startPluginActivity(Activity activity, BIntent intent) {
        activity.startActivity(intent);
    }

    public void startPluginService(Context context, BIntent intent) {
        context.startService(intent);
    }

    /**
     * Returns bindService's own result; false means the binding was not made.
     */
    public boolean bindPluginService(Context context, BIntent intent, ServiceConnection connection, int flags) {
        return context.bindService(intent, connection, flags);
    }

    public void unBindPluginService(Context context, BIntent intent, ServiceConnection connection) {
        // The intent goes unused; unbinding is keyed only by the ServiceConnection that was bound.
        context.unbindService(connection);
    }

    public boolean stopPluginService(Context context, BIntent intent) {
        return context.stopService(intent);
    }
}
