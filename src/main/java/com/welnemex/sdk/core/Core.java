package com.welnemex.sdk.core;

import android.app.Activity;

/**
 * The core behind ISDK: it starts the parts nothing else starts and knows the game's activity.
 */
public class Core {
    private static Activity gameActivity;

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
