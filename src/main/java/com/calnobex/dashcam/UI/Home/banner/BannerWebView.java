/*
 * Shows one banner's link inside an in-app browser page with a back-icon title bar. All setup
 * happens in the constructor: it configures the WebView, keeps every navigation inside it, hides
 * the loading layout and loads the banner's href. The lifecycle hooks below are empty.
 */
package com.calnobex.dashcam.UI.Home.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class BannerWebView<T extends BasePresenter> extends BaseView<T> {

    private WebView webView;
    private LinearLayout loadingLayout;

    /**
     * The bean must be non-null: its href is the first page loaded and its title becomes the
     * title-bar text.
     */
    public BannerWebView(Activity context, Context mContext, boolean useEventBus, GetBannerListRespone.DataBean.ListBean bean) {
        super(context, mContext, useEventBus);
        webView = (WebView) findTypedView(R.id.web_view);
        loadingLayout = (LinearLayout) findTypedView(R.id.layout_loading);

        // JavaScript is on, and file-scheme access is off for both plain file access and file
        // URLs.
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // Both overloads load the requested URL into this same WebView and return true. Links
        // tapped inside the banner page therefore keep navigating here rather than being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    webView.loadUrl(request.getUrl().toString());
                }
                return true;
            }
        });

        // The loading layout is hidden before the page starts loading, and nothing in this class
        // shows it again.
        loadingLayout.setVisibility(View.GONE);

        webView.loadUrl(bean.getHref());

        titleBar.setLeftIcon(getContext().getResources().getDrawable(R.drawable.device_title_back_icon));
        titleBar.setTitle(bean.getTitle());
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
