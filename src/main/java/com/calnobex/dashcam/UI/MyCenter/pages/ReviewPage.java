/*
 * Shows a prompt that sends the user to an external product review page and reports when the page
 * is closed. The review button builds a URL from a fixed prefix and the identifier set through
 * setAsin, then opens it with an ACTION_VIEW intent. Each close control finishes the activity and
 * then calls the static callback with null.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.firmware.ObjectListener;

/**
 * 评论页
 */
public class ReviewPage<T extends BasePresenter> extends BaseView<T> {

    private String asin; // Amazon 商品唯一标识符，用于跳转对应评论页
    private String reviewUrlPrefix = "https://www.amazon.com/review/create-review?asin="; // Amazon评论页面前缀URL
    /**
     * Static, so a callback set through any instance is shared by all instances. It stays
     * referenced after the page closes until setCallback replaces it.
     */
    private static ObjectListener callback; // 回调监听器

    public ReviewPage(Activity baseActivity, Context context, boolean isSkinChangable) {
        super(baseActivity, context, isSkinChangable);
    }

    /**
    * 跳转亚马逊评论页
    */
    private void openReviewPage() {
        Intent intent = new Intent();
        // If setAsin was never called, string concatenation appends the text "null" to the prefix.
        intent.setData(Uri.parse(reviewUrlPrefix + asin));
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW with a web URI lets the system choose an app that can open it.
        getActivity().startActivity(intent);
    }


    // ----------------- Setter 方法 -----------------

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public void setCallback(ObjectListener callback) {
        ReviewPage.callback = callback;
    }


    // ----------------- 生命周期方法 -----------------

    @Override
    public void initData() {

    }


    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // 设置标题栏
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.news_back_image));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.review_title));
        dialogHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.ic_title_close));
        // The title-bar buttons also route to onClick, where their ids are handled as close
        // actions.
        dialogHelper.setLeftListener(this);
        dialogHelper.setRightListener(this);
    }

    @Override
    public void initListener() {
        getView(R.id.btn_review).setOnClickListener(this);
        getView(R.id.img_page_close).setOnClickListener(this);
        getView(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_review: // 跳转亚马逊评论页
                openReviewPage();
                // Opening the review page neither finishes this page nor calls the callback.
                Analytics.trackReviewClick();

                break;
            case R.id.img_page_close: // 标题栏按钮
            case R.id.ll_title_left:
            case R.id.ll_title_right:
            case R.id.img_close:
                // The activity is finished before the callback runs, and the callback receives
                // null rather than a result.
                finishActivity();
                if (callback != null) {
                    callback.accept(null);
                }

                break;
            default:
                break;
        }
    }
}
