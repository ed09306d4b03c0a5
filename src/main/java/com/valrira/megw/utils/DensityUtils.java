/*
 * Converts between dp and px with the display density. dp2px adds 0.5 before truncating so it
 * rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 → 5. dip2px and dp2pxMargin just
 * call it.
 */
package com.valrira.megw.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2pxMargin(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
