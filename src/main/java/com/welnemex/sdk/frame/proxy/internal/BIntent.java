package com.welnemex.sdk.frame.proxy.internal;

import android.content.Context;
import android.content.Intent;

/**
 * An intent naming the SDK component (activity or service) to run.
 */
public class BIntent extends Intent {

    /**
     * An explicit intent: the class alone picks the component, so no action is needed.
     */
    public BIntent(Context context, Class<?> cls) {
        super(context, cls);
    }
}
