/*
 * Stand-in for com.canyinghao.canrefresh.cjktloading.WebViewCjktRefreshView (a refresh header of
 * the pull to refresh library): a bar across the top that fills as the pull goes on and runs
 * while the job runs, over a text.
 */
package com.canyinghao.canrefresh.cjktloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WebViewCjktRefreshView extends CjktRefreshView {

    public WebViewCjktRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs, new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
        setOrientation(VERTICAL);
        progress.getLayoutParams().width = LayoutParams.MATCH_PARENT;
    }

    @Override
    public void update(float fraction, boolean busy, CharSequence label) {
        super.update(fraction, busy, label);
        progress.setVisibility(VISIBLE);
        progress.setIndeterminate(busy);
        progress.setProgress((int) (Math.min(fraction, 1) * progress.getMax()));
    }
}
