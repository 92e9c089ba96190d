/*
 * Gives empty scroll and scroll-state callbacks, so subclasses of this abstract ViewPager listener
 * implement only onPageSelected.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import androidx.viewpager.widget.ViewPager;

public abstract class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
