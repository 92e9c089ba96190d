/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page object is the view itself, added
 * to the pager on instantiate and removed on destroy, which is why isViewFromObject compares by
 * identity.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * app引导页adapter
 */
public class GuidePageAdapter extends PagerAdapter {

    private List<View> pages;

    public GuidePageAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Uses the View-taking overload and casts the container to ViewPager, so it only works inside
     * a ViewPager.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the same list, so the list must not change while the
        // pager is showing it.
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
