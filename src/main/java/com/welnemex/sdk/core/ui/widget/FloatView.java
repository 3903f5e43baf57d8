/*
 * Keeps one floating icon in a window added to an activity's WindowManager. createFloatView
 * inflates and attaches it hidden, showFloatView reveals it at the left or right edge, and
 * destroyFloatView detaches it and stops the idle thread. A background thread counts seconds since
 * the last touch release. Past ten, it posts message 10 to a main-thread handler that tucks the
 * icon two thirds off the nearer side. Touches drag the icon and snap it to a side on release, and
 * a tap without a drag opens the plugin activity. The touch handler and the idle thread share
 * state only through the idleSeconds field.
 */
package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.ui.window.FloatViewPluginActivity;

public class FloatView {

    private static final String TAG = "FloatView";

    /**
     * Set lazily by getInstance. All state below belongs to this single instance and survives
     * repeated createFloatView calls.
     */
    private static FloatView instance;

    private ViewGroup rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Screen size in pixels and the icon's side length, filled by createFloatView and used for all
     * edge snapping.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int iconSize = 0;

    private Handler handler;
    /**
     * Set once a move passes the 20 px threshold; ACTION_UP reads it to tell a drag from a tap.
     */
    private boolean dragging = false;

    /**
     * Positive values count seconds since the last touch release; zero or below pauses the count,
     * and -2 is the value written to pause it. It starts at 1, so the first showing already counts
     * down.
     */
    private int idleSeconds = 1;
    /**
     * Read by the idle thread on each tick and set by destroyFloatView to end that thread.
     */
    private volatile boolean stopped = false;
    private Thread idleThread;

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so key input still goes to the activity. No-limits lets x go negative or
        // past the screen width when the icon is tucked off an edge.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y plain pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT|Gravity.TOP;

        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        layoutParams.x = 0;
        layoutParams.y = 0;

        return layoutParams;
    }

    private boolean isViewAttached() {
        return windowManager != null && rootView != null && rootView.getParent() != null;
    }

    /**
     * As a side effect, a missing or hidden view pauses the idle count, so a hidden icon never
     * auto-tucks.
     */
    private boolean isViewShown() {
        if (rootView != null && rootView.isShown()) {
            return true;
        }
        idleSeconds = -2;
        return false;
    }

    private void startIdleTimer() {
        if (!isViewShown()) {
            return;
        }
        // idleThread is never cleared, so at most one thread is started for the life of this
        // instance.
        if (idleThread != null) {
            return;
        }
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "floatViewIdelTime = " + idleSeconds);
                while (true) {
                    try {
                        Thread.sleep(1000);
                        if (stopped) {
                            break;
                        }
                        // The count stays paused while a finger is down, or after a tuck, until
                        // the next release sets it back to 1.
                        if (idleSeconds <= 0) {
                            continue;
                        }

                        if (!isViewShown()) {
                            idleSeconds = -2;
                            continue;
                        }

                        // Starting from 1, the count passes 10 after ten ticks, so the icon tucks
                        // about ten seconds after release. The count then pauses until the next
                        // release.
                        idleSeconds++;
                        if (idleSeconds > 10) {
                            handler.sendEmptyMessage(10);
                            idleSeconds = -2;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the loop keeps running until stopped is
                        // set.
                        BlackLog.showLogE(TAG, e.toString());
                    }
                }
            }
        });
        idleThread.start();
    }

    public static FloatView getInstance() {
        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView();
                }
            }
        }
        return instance;
    }

    /**
     * A repeat call detaches the previous view first, so only one icon window exists.
     */
    public void createFloatView(final Activity act) {
        if (rootView != null && windowManager != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
            rootView = null;
        }

        windowManager = act.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // The icon side is 45 dp in pixels, e.g. 135 px at density 3.
        iconSize =  (int)(dm.density * 45);

        layoutParams = createLayoutParams();
        rootView = (ViewGroup) act.getLayoutInflater().inflate(R.layout.vsdk_view_float, null);
        windowManager.addView(rootView, layoutParams);

        final ImageButton floatIconView = rootView.findViewById(R.id.view_float_icon_ib);
        // The view is added hidden, so showFloatView must be called before it appears.
        rootView.setVisibility(View.GONE);

        // Bound to the main looper, so the idle thread's message updates the window on the UI
        // thread.
        handler = new Handler(act.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The null and shown checks make a message that arrives after destroyFloatView, or
                // while the icon is hidden, do nothing.
                if (msg.what != 10 || layoutParams == null || windowManager == null || !isViewShown()) {
                    return;
                }

                // A tuck leaves one third of the icon on screen: with a 1080 px screen and a 135
                // px icon, x becomes -90 on the left or 1035 on the right.
                if (layoutParams.x < screenWidth/2) {
                    layoutParams.x = -iconSize*2/3;
                } else{
                    layoutParams.x = screenWidth - iconSize/3;
                }
                windowManager.updateViewLayout(rootView, layoutParams);
                onMoved();
            }
        };

        //手指点击事件
        floatIconView.setOnTouchListener(new View.OnTouchListener() {
            final int MIN_SHIFT = 5;
            private int windowX = 0;
            private int windowY = 0;
            private float downX = 0;
            private float downY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        idleSeconds = -2;
                        dragging = false;
                        // The down point is in the button's own coordinates and is compared
                        // against later moves to detect a drag.
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20) {
                            dragging = true;
                            // Centres the icon under the finger, in screen coordinates.
                            windowX = (int) event.getRawX() - iconSize / 2;
                            windowY = (int) event.getRawY() - iconSize / 2;
                            // Skips window updates for shifts of 5 px or less, summed over both
                            // axes.
                            if (Math.abs(layoutParams.x - windowX) + Math.abs(layoutParams.y - windowY) > MIN_SHIFT) {
                                layoutParams.x = windowX;
                                layoutParams.y = windowY;
                                windowManager.updateViewLayout(rootView, layoutParams);
                                onMoved();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        idleSeconds = 1;
                        if (!dragging) {
                            // A tap on a tucked icon first pulls it fully on screen on its own
                            // side, then opens the plugin activity.
                            if(event.getRawX() > (screenWidth / 2)) {
                                if (layoutParams.x > (screenWidth - iconSize)) {
                                    layoutParams.x = screenWidth - iconSize;
                                    windowManager.updateViewLayout(rootView, layoutParams);
                                }
                            } else {
                                if (layoutParams.x < 0) {
                                    layoutParams.x = 0;
                                    windowManager.updateViewLayout(rootView, layoutParams);
                                }
                            }
                            launchPluginActivity(act);
                            break;
                        } else {
                            // After a drag the icon is centred on the release point, kept clear of
                            // the bottom and top, and snapped flush to the nearer side. With a
                            // 1920 px screen height and a 135 px icon, a release at y 1900 gives
                            // 1832, which is within 135 px of the bottom, so y becomes 1718. A
                            // release at y 100, which is under 202, gives y 45.
                            layoutParams.y = (int) event.getRawY() - iconSize / 2;
                            if((screenHeight - layoutParams.y) < iconSize){
                                layoutParams.y = screenHeight - iconSize * 3/2;
                            }
                            if((int)event.getRawY() < iconSize * 3/2){
                                layoutParams.y = iconSize /3;
                            }
                            if(event.getRawX() > (screenWidth / 2)){
                                layoutParams.x = screenWidth - iconSize;
                            } else{
                                layoutParams.x = 0;
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                }
                // Returning false leaves the button's own touch handling running.
                return false;
            }
        });
    }

    public void destroyFloatView() {
        if (isViewAttached()) {
            windowManager.removeView(rootView);
        }
        // The idle thread sees this within a second and exits. The nulled fields turn any message
        // still queued into a no-op.
        stopped = true;
        rootView = null;
        windowManager = null;
        layoutParams = null;
    }

    /**
     * direction 0 places the icon at the left edge, any other value at the right edge; h is the
     * vertical position as a fraction of screen height, so 0.5 on a 1920 px screen gives y = 960.
     */
    public void showFloatView(int direction, double h, boolean show) {
        // Requires createFloatView first; without it, only an error is logged.
        if (isViewAttached()) {
            if (show) {
                rootView.setVisibility(View.VISIBLE);
                if(direction == 0){
                    layoutParams.x = direction;
                }else{
                    layoutParams.x = screenWidth - iconSize;
                }
                // Visibility is set before this call so the shown check inside passes. idleSeconds
                // is not reset here, so after a hide the count resumes only on the next touch
                // release.
                startIdleTimer();
                layoutParams.y = (int)(screenHeight * h);
                windowManager.updateViewLayout(rootView, layoutParams);
            } else {
                rootView.setVisibility(View.GONE);
            }
        } else {
            BlackLog.showLogE(TAG, "ShowFloatView Error : show_floatviwe_before_create");
        }
    }

    private void onMoved() {

    }

    private void launchPluginActivity(Activity activity) {
        FloatViewPluginActivity.launch(activity);
    }

}
