package com.valrira.megw.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {

    /** True when the touch falls outside the given input area. */
    public static boolean shouldHideInput(View v, MotionEvent ev) {
        if (v == null) {
            return false;
        }
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        float x = ev.getRawX(), y = ev.getRawY();
        return x < l[0] || x > l[0] + v.getWidth() || y < l[1] || y > l[1] + v.getHeight();
    }
}
