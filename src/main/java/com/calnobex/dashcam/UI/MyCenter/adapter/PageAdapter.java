/*
 * Pages a fixed list of prebuilt views in a ViewPager: each page's key object is the view itself,
 * added on instantiateItem and removed on destroyItem, and isViewFromObject matches by identity.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class PageAdapter extends PagerAdapter {
    private List<View> views;

    public PageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same list entry that instantiateItem added for this position.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
