package com.ixbevia.tools.res;

import android.content.Context;
import android.content.res.ColorStateList;

public class SelectorUtils {

    /**
     * Text colours: the pressed colour while pressed, the normal colour otherwise.
     */
    public static ColorStateList getColorSelector(Context context, int normalColorRes, int pressedColorRes) {
        // The first matching state set wins, and the empty set matches every state, so it must
        // stay last.
        int[][] states = {{android.R.attr.state_pressed}, {}};
        // Colours go in the same order as the state sets above.
        int[] colors = {context.getResources().getColor(pressedColorRes), context.getResources().getColor(normalColorRes)};
        return new ColorStateList(states, colors);
    }
}
