package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.unlockgame.UnlockGame;

/**
 * Base of the SDK's own activities: that is the activity on screen, iSDK the running SDK, which
 * hears the activity's permission results.
 */
public class BasePluginActivity extends Activity {
    protected Activity that;
    protected ISDK iSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate, so anything super.onCreate calls back into can
        // already use them.
        that = this;
        iSDK = UnlockGame.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK hears the result after the framework's own handling, together with the activity
        // on screen.
        iSDK.onRequestPermissionsResult(that, requestCode, permissions, grantResults);
    }
}
