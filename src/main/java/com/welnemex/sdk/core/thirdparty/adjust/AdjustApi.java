/*
 * Wraps the Adjust library: init starts it with the game's app token, and sendEvent tracks events
 * by their tokens. Each public method first checks, through isClassRun, that the Adjust classes
 * can be used, and does nothing when they cannot. The app using this wrapper can therefore run
 * without the library.
 */
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.BuildConfig;
import com.welnemex.sdk.core.base.PlatformBase;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Adjust: started with the game's app token; events by their tokens.
 */
public class AdjustApi extends PlatformBase {
    private static final String TAG = "AdjustApi";
    private static AdjustApi instance;

    private AdjustApi() {
    }

    public static AdjustApi getInstance() {
        if (instance == null) {
            synchronized (AdjustApi.class) {
                if (instance == null) {
                    instance = new AdjustApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        super.init();
        // The caller's stack frame is passed to the check, so it is made against the code that
        // called init.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The application context is passed so that no activity is held. Debug builds report to
        // the sandbox environment and all other builds to production.
        Adjust.onCreate(new AdjustConfig(context.getApplicationContext(), GameConfig.getAdjustAppToken(),
                BuildConfig.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION));
    }

    @Override
    public boolean isClassRun(StackTraceElement stackTrace, Class... classes) {
        try {
            return super.isClassRun(stackTrace, Adjust.class, AdjustEvent.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
        }
        return false;
    }

    public void sendEvent(String token) {
        if (isClassRun(Thread.currentThread().getStackTrace()[2])) {
            Adjust.trackEvent(new AdjustEvent(token));
        }
    }

    /**
     * The revenue text is an amount in US dollars; one that is not a number is left out.
     */
    public void sendEvent(String token, String revenue) {
        // The library check runs before AdjustEvent is built. Otherwise a missing library would
        // throw here instead of being skipped.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        AdjustEvent event = new AdjustEvent(token);
        try {
            // For example, "4.99" sets a revenue of 4.99 USD. With null or "abc", the parse
            // throws, a warning is logged, and the event is still tracked with no revenue.
            event.setRevenue(Double.parseDouble(revenue), "USD");
        } catch (NullPointerException | NumberFormatException e) {
            BlackLog.showLogW(TAG, "revenue is not a number: " + revenue);
        }
        Adjust.trackEvent(event);
    }
}
