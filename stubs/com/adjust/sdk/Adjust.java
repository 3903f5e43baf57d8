// Stand-in for the Adjust attribution SDK (not rebuilt here): only what this project calls.
package com.adjust.sdk;

import java.util.UUID;

public class Adjust {
    private static String adid;

    /**
     * The device's Adjust id, given on first use and kept for the process.
     */
    public static synchronized String getAdid() {
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
        return adid;
    }
}
