/*
 * Builds a three-page connection guide in a ViewPager. initData makes image-and-text models,
 * inflates one page layout per model and hands the pages to PageAdapter. It then binds a
 * CircleIndicatorView to the pager and adds it to indicatorContainer. Page text is rendered as
 * HTML, so the second step's highlighted phrase can be set on its own lines in gray.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.commonbase.Utils.Views.CircleIndicatorView;
import com.calnobex.dashcam.Bean.APP.GuideModel;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.adapter.PageAdapter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment<T extends BasePresenter> extends BaseView<T> {
    private ViewPager guidePager;
    private LinearLayout indicatorContainer;

    public GuideFragment(Activity activity) {
        super(activity, activity, true);
    }

    @Override
    public void initView() {
        guidePager = (ViewPager) findTypedView(R.id.viewpager_guide);
        indicatorContainer = (LinearLayout) findTypedView(R.id.indicator_container);

        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.share_top_back));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.fragment_connect_title_text));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Create guide models
        List<GuideModel> guides = createGuideModels();

        // Create guide views
        List<View> guideViews = createGuideViews(guides);

        // Create and set adapter
        PageAdapter adapter = new PageAdapter(guideViews);
        guidePager.setAdapter(adapter);

        // Create and setup circle indicator
        CircleIndicatorView indicator = new CircleIndicatorView(getContext());
        // The indicator is bound only after the adapter is set on the pager, then placed in the
        // container from the layout.
        indicator.setViewPager(guidePager);
        indicatorContainer.addView(indicator);
    }

    private List<GuideModel> createGuideModels() {
        List<GuideModel> guides = new ArrayList<>();
        guides.add(new GuideModel(R.drawable.step1, getContext().getString(R.string.step1_guide)));
        String text2 = getContext().getString(R.string.step2_guide);
        String text_highlight = getContext().getString(R.string.screen_reverse);
        // Every occurrence of the screen_reverse string inside the step-2 text becomes two line
        // breaks plus that phrase in a gray font tag. If the phrase is absent, the text is
        // unchanged.
        text2 = text2.replace(text_highlight, "<br/><br/><font color='#83878E'>" + text_highlight + "</font>");
        guides.add(new GuideModel(R.drawable.step2, text2));

        guides.add(new GuideModel(R.drawable.step3, getContext().getString(R.string.step3_guide)));
        return guides;
    }

    private List<View> createGuideViews(List<GuideModel> guides) {
        List<View> views = new ArrayList<>();

        for (int i = 0; i < guides.size(); i++) {
            // Each model gets its own freshly inflated page, so no view is shared between pages.
            View page = LayoutInflater.from(getContext()).inflate(
                    R.layout.pager_connect_guide, null);

            // Set image for each page
            ImageView imageView = page.findViewById(R.id.img_guide);
            imageView.setImageResource(guides.get(i).guideImg);

            // Set text for each page
            TextView textView = page.findViewById(R.id.tv_guide);
            // fromHtml turns the markup from createGuideModels into formatting. Plain strings
            // without tags come through as plain text.
            textView.setText(Html.fromHtml(guides.get(i).guideContent));

            views.add(page);
        }

        return views;
    }

    @Override
    public void onClick(View view) {
    }
}
