// Stand-in for Google Play services (not rebuilt here): Google account tokens; GoogleApi only checks that the class loads.
package com.google.android.gms.auth;

public class GoogleAuthUtil {
}
