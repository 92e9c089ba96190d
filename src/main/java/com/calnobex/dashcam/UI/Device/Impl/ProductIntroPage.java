/*
 * Shows product or banner content in a WebView. loadBanner stores the banner and a
 * showProductIntro flag, then calls initialize(); initData reads both fields to choose the URL.
 * With the flag set, or when the banner href equals AppConfig.productIntroPage, the bundled
 * product_introduce.html asset is loaded. dashcamIntroPage maps to the dashcamIntro path under
 * AppConfig.webBaseUrl, and any other href is loaded as given. Every URL gets lang=ja when the app
 * language is "ja" and lang=en otherwise, and clicked links open inside this WebView.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnobex.dashcam.Bean.APP.ProductBean;
import com.calnobex.dashcam.Data.Api.BannerList.GetBannerListRespone;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public class ProductIntroPage<T extends BasePresenter> extends BaseView<T>  {

    private WebView webView;
    private boolean showProductIntro ;
    private GetBannerListRespone.DataBean.ListBean banner;

    public ProductIntroPage(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    /**
     * The fields are stored before initialize() so initData sees this call's values.
     */
    public void loadBanner(ProductBean bean, GetBannerListRespone.DataBean.ListBean banner, boolean showProductIntro) {
        this.banner = banner;
        this.showProductIntro = showProductIntro;
        initialize();
    }

    @Override
    public void initData() {


        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(false);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setUseWideViewPort(true);


        // Both overrides load the target into this same WebView and return true, so links never
        // leave the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                webView.loadUrl(url);

                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // request.getUrl() needs API 21; the framework calls this overload only from API
                // 24, so the check passes whenever it runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.loadUrl(request.getUrl().toString());
                }
                return true;
            }
        });

        String linkLanguage = AppApplication.getInstance().getLanguage2();
        if (showProductIntro) {
            if (linkLanguage.equals("ja")) {
                webView.loadUrl("file:///android_asset/product_introduce.html?lang=ja");
            } else {
                webView.loadUrl("file:///android_asset/product_introduce.html?lang=en");
            }
        } else {
            // When the banner or its href is null, no URL is loaded here and the WebView stays
            // empty.
            if (banner != null && banner.getHref() != null && banner.getHref().equals(AppConfig.productIntroPage)) {
                if (linkLanguage.equals("ja")) {
                    webView.loadUrl("file:///android_asset/product_introduce.html?lang=ja");
                } else {
                    webView.loadUrl("file:///android_asset/product_introduce.html?lang=en");
                }

            } else if (banner != null && banner.getHref() != null && banner.getHref().equals(AppConfig.dashcamIntroPage)) {
                if (linkLanguage.equals("ja")) {
                    webView.loadUrl(AppConfig.webBaseUrl + "dashcamIntro?lang=ja");
                } else {
                    webView.loadUrl(AppConfig.webBaseUrl + "dashcamIntro?lang=en");
                }
            } else if (banner != null && banner.getHref() != null) {
                if (linkLanguage.equals("ja")) {
                    webView.loadUrl(banner.getHref() + "?lang=ja");
                } else {
                    webView.loadUrl(banner.getHref() + "?lang=en");
                }
            }
            // The initView title is replaced only when the banner has a non-empty title; the open
            // is tracked only then, and only when href is non-null.
            if (banner != null && banner.getTitle() != null && !banner.getTitle().isEmpty()) {
                dialogHelper.setTitle(banner.getTitle());
                if (banner.getHref() != null) {
                    Analytics.trackBannerOpen(banner.getHref());
                }
            }
        }
    }

    @Override
    public void initView() {

        // Default title; initData may replace it with the banner title, so initView has to run
        // first.
        dialogHelper.setTitle(getContext().getResources().getString(2131689950));

        webView = (WebView) findTypedView(R.id.launch_browser_webview);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
