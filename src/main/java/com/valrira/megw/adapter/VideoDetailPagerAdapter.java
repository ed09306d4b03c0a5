/*
 * Serves a ViewPager from a ready-made list of views and a parallel title array, both stored as
 * passed in, without copying. A page's view is added to the container when the pager asks for that
 * position and removed when the pager discards it. The view itself is the page's key object.
 * setPageTitle writes into the same title array that getPageTitle reads.
 */
package com.valrira.megw.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valrira.megw.view.TabLayout.TabLayout;

import java.util.List;

/** Pages of views with their titles: the detail screen's intro, video list and comments, or the face pages. */
public class VideoDetailPagerAdapter extends PagerAdapter {
    private List<View> pages;
    private String[] titles;

    public VideoDetailPagerAdapter(List<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    /** Renames page position, in the adapter and on its tab. */
    public void setPageTitle(Context context, TabLayout tabLayout, int position, String title) {
        titles[position] = title;
        // The tab text changes only if the layout has a tab at this position; the adapter's title
        // is updated either way.
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(title);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page count comes from pages, so titles must have at least as many entries.
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough to match a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
