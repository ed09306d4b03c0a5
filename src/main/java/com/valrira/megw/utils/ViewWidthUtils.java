package com.valrira.megw.utils;

import android.view.View;

public class ViewWidthUtils {

    /** The width the view wants for its content, measured now (also before layout). */
    public static int getViewWidth(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredWidth();
    }
}
