/*
 * Shows the user agreement from a bundled HTML asset in a WebView, with a loading layout visible
 * until the page reports full progress. The constructor binds and configures the WebView after the
 * base constructor returns and starts the load. initView only sets the title bar.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * 用户使用协议页面
 */

public class UserAgreementPage<T extends BasePresenter> extends BaseView<T> {

    // webView
    private WebView webView;
    private LinearLayout loadingLayout;

    public UserAgreementPage(Activity activity, Context context) {
        super(activity,context, true);
        webView = (WebView) findTypedView(R.id.webView);
        loadingLayout = (LinearLayout) findTypedView(R.id.loadingLayout);
        WebSettings webSettings = webView.getSettings();
        // android 对于js混合模式的支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        // Overview mode zooms the page out so its full width fits the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 自适应屏幕大小
        // 获取WebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress values from 0 to 99 keep the loading layout visible and only 100 hides
                // it, so a later load below 100 shows it again.
                if (newProgress == 100) {
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // 加载本地html文件，必须放在assets目录下
        webView.loadUrl("file:///android_asset/user_agreement.html");
    }

    @Override
    public void initView() {
        titleHelper.setTitle(getContext().getString(R.string.agreement_title));
        titleHelper.setLeftDrawable(getContext().getResources().getDrawable(R.mipmap.icon_title_return));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
