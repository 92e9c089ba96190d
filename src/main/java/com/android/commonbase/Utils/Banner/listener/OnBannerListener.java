/*
 * Callbacks that Banner invokes for page clicks and for touch press or release.
 */
package com.android.commonbase.Utils.Banner.listener;

/**
 * 轮播图回调：点击某页；手指按下（true）与抬起（false）。
 */
public interface OnBannerListener {
    void OnBannerClick(int position);

    void OnBannerMove(boolean moving);
}
