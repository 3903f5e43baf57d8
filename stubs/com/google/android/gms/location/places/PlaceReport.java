// Stand-in for Google Play services (not rebuilt here): place reports; GoogleApi only checks that the class loads.
package com.google.android.gms.location.places;

public class PlaceReport {
}
