/*
 * Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (banner library), written from the
 * app's calls: a ViewPager of the items given to setPages, each page made and bound by a new holder
 * from the creator; it turns on a timer, loops when asked (two items or more), shows one indicator
 * dot per item and reports page clicks with the item's position.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import bannerholder.BannerHolder;
import bannerholder.BannerHolderCreator;
import bannerlistener.OnBannerClickListener;

public class ConvenientBanner extends FrameLayout {
    /** Rounds of the items a looping banner offers each way from its start. */
    private static final int LOOP_ROUNDS = 500;

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The items shown, taken from the caller's list on setPages and notifyDataSetChanged. */
    private final List<Object> items = new ArrayList<>();
    private List<?> data;
    private BannerHolderCreator creator;
    private OnBannerClickListener onItemClickListener;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getCount();
            if (count > 1) {
                int next = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, interval);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return loops() ? items.size() * LOOP_ROUNDS * 2 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int index = position % items.size();
            BannerHolder holder = (BannerHolder) creator.createHolder();
            View page = holder.createView(getContext());
            holder.onBind(getContext(), index, items.get(index));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(pager);
        indicator = new LinearLayout(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Shows the pages of data, each made by a new holder of creator. */
    public void setPages(BannerHolderCreator creator, List<?> data) {
        this.creator = creator;
        this.data = data;
        notifyDataSetChanged();
    }

    /** Shows the items the list given to setPages holds now, staying on the same item if it can. */
    public void notifyDataSetChanged() {
        int index = items.isEmpty() ? 0 : pager.getCurrentItem() % items.size();
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
        if (!items.isEmpty()) {
            pager.setCurrentItem((loops() ? items.size() * LOOP_ROUNDS : 0) + index % items.size(), false);
        }
        updateIndicator();
    }

    /** A looping banner pages on from its last item to its first and back (with two items or more). */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    /** Shows or hides the indicator dots. */
    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** @param ids the drawables of a dot: {unselected, selected} */
    public ConvenientBanner setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicator.removeAllViews();
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicator.requestLayout();
        return this;
    }

    public void setOnItemClickListener(OnBannerClickListener listener) {
        onItemClickListener = listener;
    }

    /** Turns to the next page every interval milliseconds, on the main thread. */
    public ConvenientBanner startTurning(long interval) {
        this.interval = interval;
        handler.removeCallbacks(turn);
        turning = true;
        handler.postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    public boolean isTurning() {
        return turning;
    }

    private boolean loops() {
        return canLoop && items.size() > 1;
    }

    private void updateIndicator() {
        if (indicatorIds == null) {
            return;
        }
        if (indicator.getChildCount() != items.size()) {
            indicator.removeAllViews();
            int padding = (int) (3 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < items.size(); i++) {
                ImageView dot = new ImageView(getContext());
                dot.setPadding(padding, 0, padding, 0);
                indicator.addView(dot);
            }
        }
        int current = items.isEmpty() ? 0 : pager.getCurrentItem() % items.size();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }
}
