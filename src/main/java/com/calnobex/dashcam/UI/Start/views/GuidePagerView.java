/*
 * Builds a four-page guide pager with a circle indicator, and keeps per-page dots, a swipe hint
 * and a shared enter button in step with the user's swipes. initPages creates one GuidePageHolder
 * per page, and GuidePagerAdapter adds and removes those prebuilt roots instead of inflating a
 * view for each position. PageChangeListener records the selected page, feeds scroll offsets to
 * handlePageScroll, and resets the visibilities once scrolling settles. The enter button and the
 * last page's skip button both open MainActivity and store the is_welcome marker that the splash
 * screen checks.
 */
package com.calnobex.dashcam.UI.Start.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Views.CircleIndicatorView;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Main.MainActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerView<T extends BasePresenter> extends BaseView<T> {

    protected ViewPager viewPager;
    protected LinearLayout indicatorContainer;
    protected ImageView swipeHint;
    private Button enter;//进入APP

    private int currentPage = 0;
    /**
     * Page the current swipe started from; scroll positions are compared against it to tell the
     * direction, and it catches up with currentPage when the swipe settles.
     */
    private int previousPage = 0;

    private CircleIndicatorView indicator;
    private List<GuidePageHolder> pageHolders;

    // ---------------override---------------------------------------------------------

    public GuidePagerView(Activity activity, Context context) {
        super(activity, context,false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findTypedView(R.id.viewPager_guide);
        indicatorContainer = (LinearLayout) findTypedView(R.id.guide_indicator_gl);
        swipeHint = (ImageView) findTypedView(R.id.iv_swipe_hint);
        enter = (Button) findTypedView(R.id.guide_button);
        // Raises the enter button above its siblings in the same parent, so the pages do not cover
        // it.
        enter.bringToFront();
        // Pages must exist before the adapter is set, because getCount and instantiateItem read
        // pageHolders.
        initPages();
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Skips creating the indicator on a repeated initView, so the container never gets a
        // second one.
        if (indicator == null) {
            indicator = new CircleIndicatorView(getContext());
            indicator.setViewPager(viewPager);
            indicatorContainer.addView(indicator);
        }
    }

    @Override
    public void initListener() {
        enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both ids end the guide the same way: open MainActivity, finish with a fade, and store
        // the marker.
        switch (view.getId()) {
            case R.id.guide_button:
            case R.id.btn_skip:

                openActivity(MainActivity.class);
                finishActivity();
                getActivity().overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                // SplashPresenter compares is_welcome with this same string to send later launches
                // straight to MainActivity.
                AppApplication.getInstance().getComponent().putString("is_welcome", "02.07.03.02");
                break;
        }
    }




    // ---------------logic---------------------------------------------------------

    /**
     * 当前滑动时索引状态更新
     *
     * @param position
     * @param positionOffset
     */
    private void handlePageScroll(int position, float positionOffset) {
        // position + positionOffset is the fractional page on screen. From previousPage 1, a
        // forward swipe gives position 1 and offset 0.3, so 0.3 > 0 updates toward page 2 with
        // 0.3. A backward swipe gives position 0 and offset 0.7, so -0.3 updates toward page 0
        // with 1 - 0.7 = 0.3.
        if (position + positionOffset - previousPage > 0) {
            updateIndicators(previousPage, previousPage + 1, positionOffset);
        } else {
            updateIndicators(previousPage, previousPage - 1, 1 - positionOffset);
        }
    }


    /**
     * 引导页的索引提示随滑动更新 动画
     *
     * @param from
     * @param to
     * @param positionOffset
     */
    private void updateIndicators(int from, int to, float positionOffset) {
        // Offsets of 0 or 1 mean no partial scroll is under way, so nothing changes.
        if (positionOffset == 0 || positionOffset >= 1f) {
            return;
        }
        // Swiping back from page 0 gives a target of -1, which is ignored here.
        if (from < 0 || to < 0) {
            return;
        }

        switch (to) {
            case 0:
                pageHolders.get(1).setIndicatorVisible(true);
                swipeHint.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (from == 0) {
                    pageHolders.get(1).setIndicatorVisible(false);
                    // The hint appears only near the end of the swipe, for example at 0.95 but not
                    // at 0.5.
                    if (positionOffset > 0.9) {
                        swipeHint.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    pageHolders.get(2).setIndicatorVisible(false);
                    swipeHint.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // The last page has its own skip button, because showEnterButton is true only for
                // i == 3. So the shared enter button shows past the halfway point toward page 2
                // and hides past the halfway point toward page 3.
                if (positionOffset > 0.5) {
                    enter.setVisibility(View.VISIBLE);
                }
                if (from == 3) {
                    // 0.998 treats the swipe as practically finished, so the dot only reappears at
                    // the very end.
                    if (positionOffset > 0.998f) {
                        pageHolders.get(2).setIndicatorVisible(true);
                        swipeHint.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (positionOffset > 0.998f) {
                        pageHolders.get(2).setIndicatorVisible(true);
                        swipeHint.setVisibility(View.INVISIBLE);
                    }
                    else {
                        pageHolders.get(1).setIndicatorVisible(false);
                        pageHolders.get(2).setIndicatorVisible(false);
                        swipeHint.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                if (positionOffset > 0.5) {
                    enter.setVisibility(View.GONE);
                }
                pageHolders.get(2).setIndicatorVisible(true);
                swipeHint.setVisibility(View.INVISIBLE);
                break;
            default:
                pageHolders.get(1).setIndicatorVisible(false);
                pageHolders.get(2).setIndicatorVisible(false);
                swipeHint.setVisibility(View.INVISIBLE);
                break;
        }
        // If the target is not the page onPageSelected last reported, the origin resets to that
        // page, so the next scroll call judges direction from it.
        if (to != currentPage) previousPage = currentPage;
    }

    /**
     * The three resource arrays are parallel and the loop bound is a fixed 4, so adding a page
     * means extending all three arrays and the bound together.
     */
    private void initPages() {
        pageHolders = new ArrayList<>();
        int[] images = new int[]{R.drawable.img_novigation01, R.drawable.img_novigation02, R.drawable.img_novigation03, R.drawable.img_novigation04};
        int[] ids_title = new int[]{R.string.guide_title01, R.string.guide_title02, R.string.guide_title03, R.string.guide_title04};
        int[] ids_desc = new int[]{R.string.guide_content01, R.string.guide_content02, R.string.guide_content03, R.string.guide_content04};
        for (int i = 0; i < 4; i++) {           //4页
            Resources res = getActivity().getResources();
            GuidePageData data = new GuidePageData(images[i], res.getString(ids_title[i]), res.getString(ids_desc[i]), i == 3);
            pageHolders.add(new GuidePageHolder(data));
        }
    }


    // ---------------private class---------------------------------------------------------
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            handlePageScroll(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is ViewPager.SCROLL_STATE_IDLE: the swipe has settled, so the origin becomes
            // the selected page and the visibilities are set for where the pager landed.
            if (state == 0) {
                previousPage = currentPage;
                switch (previousPage) {
                    case 0:
                        pageHolders.get(1).setIndicatorVisible(true);
                        swipeHint.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        enter.setVisibility(View.GONE);
                        pageHolders.get(2).setIndicatorVisible(true);
                        swipeHint.setVisibility(View.INVISIBLE);
                        break;
                    // Pages 1 and 2 show the shared enter button when settled; page 0 is handled
                    // above and leaves the button's visibility unchanged.
                    default:
                        enter.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    class GuidePageData {
        int imageResId;
        String titleText;
        String descText;
        boolean showEnterButton;

        public GuidePageData(int imageResId, String titleText,
                             String descText, boolean showEnterButton) {
            this.imageResId = imageResId;
            this.titleText = titleText;
            this.descText = descText;
            this.showEnterButton = showEnterButton;
        }
    }

    class GuidePageHolder {
        View root;
        ImageView image;
        ImageView dot;
        TextView title;
        TextView desc;
        Button enterButton;

        GuidePageHolder(GuidePageData data) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.guide_page, null);
            image = (ImageView) root.findViewById(R.id.iv_guide_image);
            dot = (ImageView) root.findViewById(R.id.iv_guide_indicator);
            title = (TextView) root.findViewById(R.id.tv_guide_title);
            desc = (TextView) root.findViewById(R.id.tv_guide_desc);
            enterButton = (Button) root.findViewById(R.id.btn_skip);
            enterButton.setOnClickListener(GuidePagerView.this);

            image.setImageResource(data.imageResId);
            title.setText(data.titleText);
            desc.setText(data.descText);
            enterButton.setVisibility(data.showEnterButton ? View.VISIBLE : View.GONE);
        }

        /**
         * INVISIBLE keeps the dot's space in the layout, so hiding it does not shift the page
         * content.
         */
        void setIndicatorVisible(boolean visible) {
            final int vis = visible ? View.VISIBLE : View.INVISIBLE;
            dot.setVisibility(vis);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes only the view; the holder stays in pageHolders and instantiateItem adds the
            // same root back when the page returns.
            container.removeView(pageHolders.get(position).root);
        }

        @Override
        public int getCount() {
            return pageHolders.size();
        }

        /**
         * Casts the container to ViewPager and returns the root itself, which isViewFromObject
         * then matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageHolders.get(position).root);
            return pageHolders.get(position).root;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
