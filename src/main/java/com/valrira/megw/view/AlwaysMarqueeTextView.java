package com.valrira.megw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Reports focus at all times, so that a marquee text keeps scrolling without focus. */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
