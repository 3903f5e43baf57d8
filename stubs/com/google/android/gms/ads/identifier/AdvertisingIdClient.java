// Stand-in for Google Play services' advertising id (not rebuilt here): only what this project calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    /**
     * New in each process, unlike the device's id, which lasts until the user resets it.
     */
    private static final String ID = UUID.randomUUID().toString();

    /**
     * Blocking, so refused on the main thread as the real client refuses it.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info(ID);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
