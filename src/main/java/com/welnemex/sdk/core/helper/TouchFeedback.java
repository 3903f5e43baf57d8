package com.welnemex.sdk.core.helper;

import android.view.View;

/**
 * Pressed look while a finger is down: the view's pressed state drives its colour selectors.
 */
public class TouchFeedback {

    /**
     * The view stays pressed until clearPressed is called, so callers need it on both release and
     * cancel.
     */
    public static void applyPressed(View view) {
        view.setPressed(true);
    }

    public static void clearPressed(View view) {
        view.setPressed(false);
    }
}
