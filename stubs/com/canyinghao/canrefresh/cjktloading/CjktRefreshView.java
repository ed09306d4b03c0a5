/*
 * Stand-in for com.canyinghao.canrefresh.cjktloading.CjktRefreshView (a refresh header of the
 * pull to refresh library): a row with a spinner, shown while the job runs, and a text.
 */
package com.canyinghao.canrefresh.cjktloading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CjktRefreshView extends LinearLayout {
    protected final ProgressBar progress;
    private final TextView text;

    public CjktRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
    }

    protected CjktRefreshView(Context context, AttributeSet attrs, ProgressBar progress) {
        super(context, attrs);
        this.progress = progress;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        addView(progress);
        addView(text);
    }

    /**
     * Called by CanRefreshLayout.
     *
     * @param fraction how far the pull has gone, 1 being far enough to start the job
     * @param busy     whether the refresh or load-more runs
     */
    public void update(float fraction, boolean busy, CharSequence label) {
        progress.setVisibility(busy ? VISIBLE : GONE);
        text.setText(label);
    }
}
