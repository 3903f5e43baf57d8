// Stand-in for the Adjust attribution SDK (not rebuilt here): started with the app's config, it
// gives the device an Adjust id and keeps the events it tracked (events with no token are dropped,
// as Adjust drops them).
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static AdjustConfig config;
    private static String adid;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (!adjustConfig.isValid()) {
            return;
        }
        config = adjustConfig;
        if (adid == null) {
            // Made locally here; the real SDK gets the id from Adjust's servers.
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /**
     * The device's Adjust id; null until Adjust started.
     */
    public static synchronized String getAdid() {
        return adid;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null && event.isValid()) {
            trackedEvents.add(event);
        }
    }

    /**
     * What was tracked, oldest first (what Adjust's dashboard would show).
     */
    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }
}
