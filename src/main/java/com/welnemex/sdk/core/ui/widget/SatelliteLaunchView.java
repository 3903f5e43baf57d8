/*
 * Lays out a corner-anchored radial menu. Child 0 is the centre button, placed in the corner given
 * by position, and each later child is a menu item placed on a quarter circle of radius 15 dp
 * around that corner. onLayout positions everything and hides the items. Clicking the centre
 * button spins it and runs toggleMenu, which slides the items out of or back into the corner and
 * flips status. Clicking an item reports it to the listener, blows it up while shrinking the rest,
 * and marks the menu closed.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;

public class SatelliteLaunchView extends ViewGroup implements View.OnClickListener{
    private static final String TAG = "SatelliteLaunchView";

    /**
     * Every layout and animation branch keys off this corner. Nothing in the class assigns it, so
     * RIGHT_BOTTOM is always used.
     */
    private Position position = Position.RIGHT_BOTTOM;
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available here; 15 dp is 45 px at density 3.
     */
    private int radius = DensityUtils.dip2px(getContext(), 15.0F);

    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM;
    }

    public interface OnMenuClickListener {
        /**
         * pos is the item's child index, so the first item is 1.
         */
        void OnClick(View view, int pos);
    }

    /**
     * Flipped only by changeStatus. toggleMenu reads it before flipping to choose between opening
     * and closing.
     */
    private Status status = Status.CLOSE;

    public enum Status {
        OPEN, CLOSE;
    }

    private OnMenuClickListener menuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.menuClickListener = onMenuClickListener;
    }

    private View centerButton;


    public SatelliteLaunchView(Context context) {
        this(context, null);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(1)");
    }

    public SatelliteLaunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(2)");
    }

    public SatelliteLaunchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(3)");
        setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        BlackLog.showLogD(TAG, "onLayout() changed:" + changed + " l:" + l + " t:" + t + " r:" + r + " b:" + b);
        // This runs only when the frame changed, and each such pass resets every item to GONE.
        if (changed) {
            layoutCenterButton();
            int childCount = getChildCount();

            // Item i sits at angle (pi/2)/(count-2)*i, so items spread evenly from 0 to 90
            // degrees. With exactly two children the one item gets angle 0.
            for (int i = 0; i < childCount - 1; i++) {
                View childView = getChildAt(i + 1);
                childView.setVisibility(View.GONE);

                // Offsets are measured from the corner, with sin giving the horizontal distance
                // and cos the vertical one. With a 45 px radius and three items, the offsets are
                // (0,45), (31,31) and (45,0).
                double angle = Math.PI / 2 / Math.max(childCount - 2, 1) * i;
                int childLeft = (int) (radius * Math.sin(angle));
                int childTop = (int) (radius * Math.cos(angle));

                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // Bottom and right corners measure the offset from the far edge. At RIGHT_BOTTOM
                // in a 300 px square, a 30 px item with offset (0,45) lands at left 270, top 225.
                if (position == Position.LEFT_BOTTOM || position == Position.RIGHT_BOTTOM) {
                    childTop = getMeasuredHeight() - childHeight - childTop;
                }
                if (position == Position.RIGHT_TOP || position == Position.RIGHT_BOTTOM) {
                    childLeft = getMeasuredWidth() - childWidth - childLeft;
                }

                childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }

    /**
     * Pins child 0 flush into the chosen corner and makes this view its click listener; an empty
     * group leaves nothing to lay out.
     */
    private void layoutCenterButton() {
        BlackLog.showLogD(TAG, "layoutCButton()");
        centerButton = getChildAt(0);
        if (centerButton == null) {
            return;
        }
        centerButton.setOnClickListener(this);

        int buttonLeft = 0;
        int buttonTop = 0;
        int buttonWidth = centerButton.getMeasuredWidth();
        int buttonHeight = centerButton.getMeasuredHeight();

        switch (position) {
            case LEFT_TOP:
            case RIGHT_TOP:
                buttonTop = 0;
                break;
            case LEFT_BOTTOM:
            case RIGHT_BOTTOM:
                buttonTop = getMeasuredHeight() - buttonHeight;
                break;
        }

        switch (position) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                buttonLeft = 0;
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                buttonLeft = getMeasuredWidth() - buttonWidth;
                break;
        }

        centerButton.layout(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BlackLog.showLogD(TAG, "onMeasure() widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec = " + heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        // Children are measured first with the parent's own specs. super.onMeasure then sizes this
        // group by the default View rules, not from its children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        BlackLog.showLogD(TAG, "onClick()");
        // The centre button spins one full turn while the items move over the same 300 ms.
        rotateCenterButton(v, 0f, 360f, 300);
        toggleMenu(300);
    }

    private void toggleMenu(int duration) {
        BlackLog.showLogD(TAG, "toggleMenu() duration = " + duration);
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            final int pos = i + 1;
            final View childView = getChildAt(pos);
            childView.setVisibility(View.VISIBLE);

            // Uses the same arc angles as onLayout, so each slide offset equals that item's
            // distance from the corner.
            double angle = Math.PI / 2 / (count - 2) * i;
            final int offsetX = (int) (radius * Math.sin(angle));
            final int offsetY = (int) (radius * Math.cos(angle));

            // The flags point each offset back toward the corner. For RIGHT_BOTTOM both are +1,
            // pushing items right and down toward the button.
            int xFlag = 1;
            if (position == Position.LEFT_TOP || position == Position.LEFT_BOTTOM) {
                xFlag = -1;
            }

            int yFlag = 1;
            if (position == Position.LEFT_TOP || position == Position.RIGHT_TOP) {
                yFlag = -1;
            }

            AnimationSet set = new AnimationSet(true);
            Animation transAnim = null;

            // status still holds the state from before this toggle. Opening slides each item from
            // the corner to its laid-out spot and makes it clickable; closing does the reverse.
            if (status == Status.CLOSE) {   // open

                transAnim = new TranslateAnimation(xFlag * offsetX, 0, yFlag * offsetY, 0);
                childView.setClickable(true);
                childView.setFocusable(true);

            } else {   // close

                transAnim = new TranslateAnimation(0, xFlag * offsetX, 0, yFlag * offsetY);
                childView.setClickable(false);
                childView.setFocusable(false);
            }

            // fillAfter keeps a closing item drawn at the corner until it is hidden.
            transAnim.setFillAfter(true);
            transAnim.setDuration(duration);

            transAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // changeStatus has already run when this fires. CLOSE here therefore means
                    // this toggle closed the menu and the item can be hidden; after an open, the
                    // item stays visible.
                    if (status == Status.CLOSE) {
                        childView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // 旋转按钮动画
            RotateAnimation rotateAnim = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            // Items spin two full turns about their own centres while sliding, and the set shares
            // one interpolator across both animations.
            rotateAnim.setDuration(duration);
            rotateAnim.setFillAfter(true);

            set.addAnimation(rotateAnim);
            set.addAnimation(transAnim);
            childView.startAnimation(set);

            // The item's click listener is replaced on every toggle.
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a listener, an item click does nothing, not even closing the menu.
                    if (menuClickListener != null) {
                        menuClickListener.OnClick(childView, pos);
                        // pos - 1 turns the child index back into the item index animateMenuItems
                        // uses. The status flip expects the menu to be open, since items are
                        // clickable only then.
                        animateMenuItems(pos - 1);
                        changeStatus();
                    }
                }
            });
        }

        // Flipping last means the loop above sees the old state and the end listeners see the new
        // one.
        changeStatus();
    }


    private void rotateCenterButton(View view, float start, float end, int duration) {
        BlackLog.showLogD(TAG, "rotateCButton() start = " + start + " end = " + end
                + " duration = " + duration);
        RotateAnimation rotateAnim = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotateAnim.setDuration(duration);
        rotateAnim.setFillAfter(true);
        view.startAnimation(rotateAnim);
    }

    /**
     * The chosen item grows and fades while all others shrink and fade. fillAfter keeps them
     * invisible, and every item stays unclickable until the next open.
     */
    private void animateMenuItems(int pos) {
        BlackLog.showLogD(TAG, "menuItemAnim() pos = " + pos);
        for (int i = 0; i < getChildCount() - 1; i++) {
            final View childView = getChildAt(i + 1);
            if (i == pos) {
                childView.startAnimation(scaleBigAnimation(300));
            } else {
                childView.startAnimation(scaleSmallAnimation(300));
            }

            childView.setClickable(false);
            childView.setFocusable(false);
        }
    }


    /**
     * Shrinks to nothing about the view's centre while fading out.
     */
    private Animation scaleSmallAnimation(int duration) {
        BlackLog.showLogD(TAG, "scaleSmallAnim() duration = " + duration);
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0F);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * @param duration The duration of the animation, in milliseconds
     * @return Animation that scales up while fading out
     */
    private Animation scaleBigAnimation(int duration) {
        BlackLog.showLogD(TAG, "scaleBigAnim() duration = " + duration);
        AnimationSet animationSet = new AnimationSet(true);

        // Grows about the view's centre to four times its size.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, 4.0f, 1.0F, 4.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);

        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(alphaAnim);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    private void changeStatus() {
        BlackLog.showLogD(TAG, "changeStatus() ");
        status = (status == Status.CLOSE ? Status.OPEN : Status.CLOSE);
    }
}
