// Stand-in for Google Play services (not rebuilt here): Play services is out of date on the device.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
