/*
 * Base of the content of SDK dialogs. The host calls the final perform* methods at each stage, and
 * each one forwards to the subclass hook. performShow also starts the auto-dismiss schedule.
 * onTouch gives pressed feedback without consuming the event.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.welnemex.sdk.core.helper.TouchFeedback;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The content of an SDK dialog: its host calls perform* as the dialog is built, shown, dismissed
 * and released, and the view handles its own clicks. Touched views look pressed.
 */
public abstract class BaseView implements View.OnClickListener, View.OnTouchListener {
    /**
     * activity and context hold the same object, so a subclass can use either.
     */
    protected Activity activity;
    protected Context context;

    public BaseView(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    protected abstract void initViews();

    protected abstract void onShow();

    protected abstract void onDismiss();

    protected abstract void onRelease();

    /**
     * Called right after each onShow, so a dialog shown again schedules again.
     */
    protected abstract void scheduleAutoDismiss();

    /**
     * Results of server requests reach the view through this method and onPresentError.
     */
    public abstract void onPresentSuccess(int code, BaseEntity.Response response);

    public abstract void onPresentError(int code, ErrorInfo info);

    public final void performCreate() {
        initViews();
    }

    /**
     * The order matters: the view is shown before its auto-dismiss is scheduled.
     */
    public final void performShow() {
        onShow();
        scheduleAutoDismiss();
    }

    public final void performDismiss() {
        onDismiss();
    }

    public final void performRelease() {
        onRelease();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchFeedback.applyPressed(v);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also clears the pressed look, so a finger dragged off the view does not leave
            // it pressed.
            case MotionEvent.ACTION_CANCEL:
                TouchFeedback.clearPressed(v);
                break;
        }
        // Returning false lets the event continue, so the view's click still reaches onClick.
        return false;
    }
}
