// Stand-in for Google Play services (not rebuilt here): whether Play services can be used here.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();
    private static int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Test control: the state of Play services on this device (a ConnectionResult code).
     */
    public static void setStatus(int connectionResult) {
        status = connectionResult;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /**
     * A dialog naming the problem; null when there is none.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        // Only a message; the real dialog offers to install, update or enable Play services.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setOnCancelListener(cancelListener)
                .create();
    }
}
