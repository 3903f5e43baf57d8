/*
 * Checks three custom views with synthetic touches and explicit layout: the floating icon that
 * lives in its own window, the terms checkbox row, and the satellite menu. touch() builds a
 * MotionEvent at the current uptime and dispatches it straight to the view, so the view's own
 * touch handling runs without a real screen. Positions are checked through the window layout
 * params or the child bounds after measure and layout. Each test builds its own activity.
 */
package com.welnemex.sdk.core.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.ui.widget.FloatView;
import com.welnemex.sdk.core.ui.widget.SatelliteLaunchView;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.core.ui.window.FloatViewPluginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void floatIconShowsAtASideSnapsAfterADragTucksWhenIdleAndOpensItsPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatView.getInstance().createFloatView(activity);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        View root = null;
        // The icon sits in a root added to the window manager; the loop keeps whichever window
        // view holds the icon id.
        for (View view : windows.getViews()) {
            root = view.findViewById(R.id.view_float_icon_ib) != null ? view : root;
        }
        ImageButton icon = root.findViewById(R.id.view_float_icon_ib);
        // The root is created hidden and only appears after showFloatView.
        assertEquals(View.GONE, root.getVisibility());

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // 45 dp in pixels, the icon size every position assert is based on.
        int iconSize = (int) (activity.getResources().getDisplayMetrics().density * 45);
        FloatView.getInstance().showFloatView(1, 0.5, true);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals(View.VISIBLE, root.getVisibility());
        // With these arguments the icon is flush with the right edge: x = screenWidth - iconSize.
        assertEquals(screenWidth - iconSize, params.x);

        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 300);
        // A drag ending at x 100, left of centre, snaps to x 0 on release, and y centres the icon
        // on the finger: 300 - iconSize / 2.
        touch(icon, MotionEvent.ACTION_UP, 100, 300);
        params = (WindowManager.LayoutParams) root.getLayoutParams();
        assertEquals(0, params.x);
        assertEquals(300 - iconSize / 2, params.y);

        // Polls up to 150 × 100 ms, 15 s of real time, until the idle timer moves the icon; it
        // then sits two thirds off screen at x = -iconSize * 2 / 3.
        for (int i = 0; i < 150 && params.x == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            params = (WindowManager.LayoutParams) root.getLayoutParams();
        }
        assertEquals(-iconSize * 2 / 3, params.x);

        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        // A tap with no movement brings the icon back to x 0 and starts FloatViewPluginActivity.
        assertEquals(0, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(FloatViewPluginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FloatView.getInstance().destroyFloatView();
        // Destroying removes the root window, not just hides it.
        assertFalse(windows.getViews().contains(root));
    }

    @Test
    public void serviceTermTogglesAndReportsTheTextTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceTermView term = new ServiceTermView(activity);
        activity.setContentView(term);
        List<View> tapped = new ArrayList<>();
        term.setOnTvClickListener(tapped::add);
        ImageView box = term.findViewById(R.id.view_serviceterm_click_iv);
        TextView link = term.findViewById(R.id.view_serviceterm_click_tv);
        assertEquals("I agree to the Terms of Service", ((TextView) term.findViewById(R.id.view_serviceterm_hint_begin_tv)).getText()
                + link.getText().toString());
        // The box starts checked and shows the clicked drawable.
        assertTrue(term.isTermIvClicked());
        assertEquals(R.drawable.vsdk_termservice_clicked, shadowOf(box.getDrawable()).getCreatedFromResId());

        touch(box, MotionEvent.ACTION_DOWN, 1, 1);
        // Pressing the box also presses the link text; release clears the press, unchecks the box
        // and swaps the drawable.
        assertTrue(link.isPressed());
        touch(box, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(link.isPressed());
        assertFalse(term.isTermIvClicked());
        assertEquals(R.drawable.vsdk_termservice_unclicked, shadowOf(box.getDrawable()).getCreatedFromResId());

        // Tapping the text reports to the listener and leaves the box as it was.
        link.performClick();
        assertEquals(1, tapped.size());
        assertFalse(term.isTermIvClicked());
    }

    @Test
    public void satelliteMenuLaysOutInItsCornerAndToggles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SatelliteLaunchView menu = new SatelliteLaunchView(activity);
        Button centre = new Button(activity);
        Button first = new Button(activity);
        Button second = new Button(activity);
        // The first child is the centre button; later children are menu items, reported by child
        // index.
        menu.addView(centre);
        menu.addView(first);
        menu.addView(second);
        List<Integer> picked = new ArrayList<>();
        menu.setOnMenuClickListener((view, pos) -> picked.add(pos));
        menu.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 400, 400);
        // In a 400 × 400 layout the centre button sits in the bottom-right corner and the items
        // start hidden.
        assertEquals(400, centre.getRight());
        assertEquals(400, centre.getBottom());
        assertEquals(View.GONE, first.getVisibility());

        centre.performClick();
        // Clicking the centre shows the items and makes them clickable, and the second item
        // reports position 2.
        assertEquals(View.VISIBLE, first.getVisibility());
        assertTrue(second.isClickable());
        second.performClick();
        assertEquals(2, (int) picked.get(0));

        // a menu of one item puts it where the first of many goes, not on the centre
        SatelliteLaunchView single = new SatelliteLaunchView(activity);
        Button only = new Button(activity);
        single.addView(new Button(activity));
        single.addView(only);
        single.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        single.layout(0, 0, 400, 400);
        // A single item gets the same top as the first item of a two-item menu.
        assertEquals(first.getTop(), only.getTop());
    }
}
