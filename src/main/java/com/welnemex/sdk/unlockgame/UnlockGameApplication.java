package com.welnemex.sdk.unlockgame;

import android.app.Application;

/**
 * The start: the game's settings, then the SDK.
 */
public class UnlockGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Constructed only for its effect, which has to come before the SDK starts.
        new UnlockGameConfig();
        UnlockGame.getInstance().applicationOnCreate(this);
    }
}
