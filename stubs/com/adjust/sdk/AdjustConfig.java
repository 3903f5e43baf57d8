// Stand-in for the Adjust attribution SDK (not rebuilt here): the app's Adjust settings.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public boolean isValid() {
        return appToken != null && !appToken.isEmpty();
    }
}
