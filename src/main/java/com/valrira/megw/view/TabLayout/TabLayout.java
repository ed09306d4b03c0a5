package com.valrira.megw.view.TabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The design TabLayout with the app's tab styling: each tab may use a custom view layout (its text
 * goes into the TextView with id android:id/text1), the text's gravity in the tab, a minimum tab
 * width, dividers between the tabs unless turned off, and an indicator as wide as the selected
 * tab's text.
 */
public class TabLayout extends android.support.design.widget.TabLayout {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private boolean indicatorAutoFitText;
    private boolean noDivider;
    private int requestedTabMinWidth;
    private int gravityForText;
    private int myCustomViewId;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, 0, R.style.Widget_Design_TabLayout);
        indicatorPaint.setColor(a.getColor(R.styleable.TabLayout_tabIndicatorColor, Color.BLACK));
        indicatorHeight = a.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHeight, 0);
        a.recycle();
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(0xFFDDDDDD);
        divider.setSize(1, 1);
        LinearLayout strip = (LinearLayout) getChildAt(0);
        strip.setDividerDrawable(divider);
        strip.setDividerPadding((int) (12 * getResources().getDisplayMetrics().density));
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                invalidate();
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
        styleTabs();
    }

    /** Draws the indicator only under the selected tab's text instead of across the whole tab. */
    public void setIndicatorAutoFitText(boolean autoFitText) {
        indicatorAutoFitText = autoFitText;
        setSelectedTabIndicatorHeight(autoFitText ? 0 : indicatorHeight);
        invalidate();
    }

    public void setNoDivider(boolean noDivider) {
        this.noDivider = noDivider;
        styleTabs();
    }

    /** @param minWidth the least width of a tab, in px */
    public void setRequestedTabMinWidth(int minWidth) {
        requestedTabMinWidth = minWidth;
        styleTabs();
    }

    /** @param gravity where the text (or custom view) sits in its tab, a {@link android.view.Gravity} */
    public void setGravityForText(int gravity) {
        gravityForText = gravity;
        styleTabs();
    }

    /** Tabs added from now on show this layout, the title in its android:id/text1 TextView. */
    public void setMyCustomViewId(int layoutId) {
        myCustomViewId = layoutId;
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        if (myCustomViewId != 0 && tab.getCustomView() == null) {
            tab.setCustomView(myCustomViewId);
        }
        styleTabs();
    }

    private void styleTabs() {
        LinearLayout strip = (LinearLayout) getChildAt(0);
        strip.setShowDividers(noDivider ? LinearLayout.SHOW_DIVIDER_NONE : LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout tabView = (LinearLayout) strip.getChildAt(i);
            if (requestedTabMinWidth > 0) {
                tabView.setMinimumWidth(requestedTabMinWidth);
            }
            if (gravityForText != 0) {
                tabView.setGravity(gravityForText);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int selected = getSelectedTabPosition();
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (!indicatorAutoFitText || selected < 0 || selected >= strip.getChildCount()) {
            return;
        }
        View tabView = strip.getChildAt(selected);
        TextView text = findText(tabView);
        float width = tabView.getWidth();
        if (text != null) {
            width = Math.min(width, text.getPaint().measureText(String.valueOf(text.getText())));
        }
        float centerX = strip.getLeft() + tabView.getLeft() + tabView.getWidth() / 2f;
        canvas.drawRect(centerX - width / 2, getHeight() - indicatorHeight, centerX + width / 2, getHeight(), indicatorPaint);
    }

    private static TextView findText(View view) {
        if (view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
