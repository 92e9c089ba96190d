/*
 * Wraps a ViewPager in a FrameLayout and fills it with one ImageView per item in images, each
 * drawn by the ImageLoader. One Runnable on a main-thread Handler advances the page every DELAY
 * and then reposts itself. start, touch handling and detachment each remove it first, so at most
 * one chain runs. Page clicks report their position, and touch press and release are reported to
 * the OnBannerListener.
 */
package com.android.commonbase.Utils.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Banner.listener.OnBannerListener;
import com.android.commonbase.Utils.Banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一页一张图，每 3 秒自动翻到下一页，最后一页之后回到第一页。
 * Configure with setImages, setImageLoader and setOnBannerListener, then call start().
 */
public class Banner extends FrameLayout {
    private static final long DELAY = 3000;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The adapter reads this list directly, so call start() again after setImages to rebuild the
     * pages.
     */
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable returns without reposting; auto play stays off
            // until start() or a touch release posts it again.
            if (images.size() > 1) {
                // Wraps to the first page: with 4 images on page 3, (3 + 1) % 4 gives 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
                handler.postDelayed(this, DELAY);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    /**
     * Every style shows the pages alone, without an indicator.
     */
    public Banner setBannerStyle(int style) {
        return this;
    }

    public void updateBannerStyle(int style) {
        setBannerStyle(style);
    }

    public Banner setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the images and restarts the auto play from the first page.
     */
    public Banner start() {
        // Clearing any pending tick first stops repeated start() calls from stacking several
        // auto-play chains.
        handler.removeCallbacks(autoPlay);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), images.get(position), imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // position is captured when the page is built and matches its index in
                            // images.
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        handler.postDelayed(autoPlay, DELAY);
        return this;
    }

    /**
     * Auto play pauses while a finger is down; the listener hears when a drag starts and ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pauses auto play so the page does not move during the user's drag.
            handler.removeCallbacks(autoPlay);
            if (listener != null) {
                listener.OnBannerMove(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removing before posting leaves exactly one pending tick, so play resumes one full
            // DELAY after release.
            handler.removeCallbacks(autoPlay);
            handler.postDelayed(autoPlay, DELAY);
            if (listener != null) {
                listener.OnBannerMove(false);
            }
        }
        // The event still reaches the pager, so swiping keeps working; this override only observes
        // it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, pending ticks would keep firing and holding this view after it leaves the
        // window.
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
