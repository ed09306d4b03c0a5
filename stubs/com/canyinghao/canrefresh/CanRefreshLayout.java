/*
 * Stand-in for com.canyinghao.canrefresh.CanRefreshLayout (pull to refresh library), written from
 * the app's calls. Children in this order: the header (shown above the content while pulling
 * down), the content (the app gives it the id can_content_view where it looks it up), and an
 * optional footer (shown below it while pulling up; a CjktRefreshView is made when none is given).
 * A pull down past the header's height, when the content cannot scroll up, starts a refresh; a
 * pull up past the footer's height, when the content cannot scroll down, starts a load-more.
 */
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.canyinghao.canrefresh.cjktloading.CjktRefreshView;

public class CanRefreshLayout extends ViewGroup {
    private final int touchSlop;
    private View header;
    private View content;
    private View footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise */
    private int direction;

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    /** Ends a refresh: the header goes back out of sight. */
    public void refreshComplete() {
        refreshing = false;
        show(header, 0, false);
        if (!loadingMore) {
            scrollTo(0, 0);
        }
    }

    /** Ends a load-more: the footer goes back out of sight. */
    public void loadMoreComplete() {
        loadingMore = false;
        show(footer, 0, false);
        if (!refreshing) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = getChildAt(0);
        content = getChildAt(1);
        if (getChildCount() < 3) {
            addView(new CjktRefreshView(getContext(), null));
        }
        footer = getChildAt(2);
        show(header, 0, false);
        show(footer, 0, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        content.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        measureChild(header, width, free);
        measureChild(footer, width, free);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        content.layout(0, 0, width, height);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            direction = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && direction == 0) {
            direction = direction(ev.getY() - downY);
        }
        return direction != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                direction = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    direction = direction(ev.getY() - downY);
                }
                if (direction != 0) {
                    pull(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction != 0) {
                    release();
                }
                direction = 0;
                break;
        }
        return true;
    }

    private int direction(float dy) {
        if (refreshing || loadingMore) {
            return 0;
        }
        if (dy > touchSlop && onRefreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -touchSlop && onLoadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    /** Follows the finger at half its distance, up to twice the header's or footer's height. */
    private void pull(float dy) {
        View shown = direction > 0 ? header : footer;
        int height = Math.max(shown.getHeight(), 1);
        int offset = (int) Math.min(Math.max(dy * direction / 2, 0), 2 * height);
        scrollTo(0, -offset * direction);
        show(shown, (float) offset / height, false);
    }

    private void release() {
        if (direction > 0 && -getScrollY() >= header.getHeight()) {
            refreshing = true;
            scrollTo(0, -header.getHeight());
            show(header, 1, true);
            onRefreshListener.onRefresh();
        } else if (direction < 0 && getScrollY() >= footer.getHeight()) {
            loadingMore = true;
            scrollTo(0, footer.getHeight());
            show(footer, 1, true);
            onLoadMoreListener.onLoadMore();
        } else {
            scrollTo(0, 0);
        }
    }

    private void show(View view, float fraction, boolean busy) {
        if (view instanceof CjktRefreshView) {
            boolean isHeader = view == header;
            CharSequence text = busy ? (isHeader ? "正在刷新..." : "正在加载...")
                    : fraction >= 1 ? (isHeader ? "释放立即刷新" : "释放立即加载")
                    : (isHeader ? "下拉刷新" : "上拉加载更多");
            ((CjktRefreshView) view).update(fraction, busy, text);
        }
    }
}
