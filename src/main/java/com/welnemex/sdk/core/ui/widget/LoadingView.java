package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a request runs; cancelling it cancels the request.
 */
public class LoadingView extends Dialog {
    private final Context owner;

    public LoadingView(Context context, boolean cancelable) {
        super(context);
        owner = context;
        setCancelable(cancelable);
        // Back may cancel the spinner when cancelable is true. A touch outside never does.
        setCanceledOnTouchOutside(false);
        setContentView(new ProgressBar(context));
    }

    /**
     * Only over an activity that is still on screen.
     */
    public boolean canShow() {
        // A dialog needs a live activity's window, so any other context gives false.
        return owner instanceof Activity && !((Activity) owner).isFinishing() && !((Activity) owner).isDestroyed();
    }
}
