package com.ixbevia.tools.res;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the context's display metrics, rounding to the
 * nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dpValue) {
        // For example, 48 dp at density 2.75 is 132 px, and 10 dp at 1.5 is 15 px.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float spValue) {
        return Math.round(spValue * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static float px2sp(Context context, float pxValue) {
        // Not rounded, so the result keeps any fraction; scaledDensity includes the user's font
        // scale.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
