// Stand-in for Facebook Audience Network (not rebuilt here): the page an ad plays in; the wrapper
// only checks that the class loads.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
