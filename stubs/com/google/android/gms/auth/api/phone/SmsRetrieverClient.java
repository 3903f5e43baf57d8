// Stand-in for Google Play services (not rebuilt here): the SMS retriever; GoogleApi only checks that the class loads.
package com.google.android.gms.auth.api.phone;

public class SmsRetrieverClient {
}
