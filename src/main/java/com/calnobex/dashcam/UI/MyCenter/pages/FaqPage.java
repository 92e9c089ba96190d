/*
 * Shows a FAQ page bundled in the app's assets inside a WebView, with a loading overlay driven by
 * load progress. initView configures the WebView and loads the asset with a language query string.
 * It also routes the title-bar left button to onClick, which steps back through the WebView
 * history or closes the activity.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

/**
 * FAQ 页面
 */
public class FaqPage<T extends BasePresenter> extends BaseView<T> {

    private WebView webView;//WebView组件，用于加载和显示FAQ页面

    private LinearLayout progressLayout;//进度条布局，用于显示页面加载进度

    /**
     * Passes the activity as both activity and context, and true for the skin flag.
     */
    public FaqPage(Activity baseActivity ) {
        super(baseActivity, baseActivity , true);
    }

    /**
     * 处理返回或关闭操作
     * 如果WebView可以返回上一页，则执行返回操作；否则关闭当前Activity
     */
    public void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    // ----------------- 生命周期方法 -----------------

    @Override
    public void initData() {
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.news_back_image));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.faq));
    }

    @Override
    public void initView(){

        // 初始化WebView和进度条布局
        webView = (WebView) findTypedView(R.id.webview);
        progressLayout = (LinearLayout) findTypedView(R.id.loading_container);

        // 配置WebView设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 允许JavaScript自动打开窗口
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        // A plain WebViewClient keeps link navigation inside this WebView. That is what gives
        // goBackOrClose a history to walk back through.
        webView.setWebViewClient(new WebViewClient());

        // 设置WebChromeClient处理页面加载进度
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressLayout.setVisibility(View.GONE); // 页面加载完成，隐藏进度条
                } else {
                    progressLayout.setVisibility(View.VISIBLE); // 页面加载中，显示进度条
                }
            }
        });

        // 加载本地FAQ页面
        webView.loadUrl("file:///android_asset/faq_new.html?" + getLanguageParam());
        // Registering this page as the left listener is why initListener is empty and onClick
        // needs no id check.
        dialogHelper.setLeftListener(this);
    }

    @Override
    public void initListener () {

    }

    @Override
    public void onClick(View v) {
        goBackOrClose();
    }
}
