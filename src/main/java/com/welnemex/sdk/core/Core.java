package com.welnemex.sdk.core;

import android.app.Activity;
import android.app.Application;

import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;

/**
 * The core behind ISDK: it starts the parts nothing else starts and knows the game's activity.
 */
public class Core {
    /**
     * This static reference stays set until it is replaced or set to null.
     */
    private static Activity gameActivity;

    /**
     * The start of what nothing else starts.
     */
    public Core(Application application) {
        // Started with the application, so these wrappers are ready before any activity exists.
        AdjustApi.getInstance().init(application);
        AmazonApi.getInstance().init(application);
        GoogleApi.getInstance().init(application);
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
