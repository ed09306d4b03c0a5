package com.valrira.megw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows an icon as text (its glyph is set in the layout). */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
