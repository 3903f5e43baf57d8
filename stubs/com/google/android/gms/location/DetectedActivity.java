// Stand-in for Google Play services (not rebuilt here): activity recognition; GoogleApi only checks that the class loads.
package com.google.android.gms.location;

public class DetectedActivity {
}
