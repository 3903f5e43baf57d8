// Stand-in for Google Play services (not rebuilt here): Google Play services' availability check; GoogleApi only checks that the class loads.
package com.google.android.gms.common;

public class GoogleApiAvailabilityLight {
}
