/*
 * A base page-change listener that ignores scroll progress and state changes, so subclasses only
 * need to implement onPageSelected.
 */
package com.calnobex.dashcam.UI.MyCenter.adapter;

import androidx.viewpager.widget.ViewPager;

public abstract class GuidePageListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
