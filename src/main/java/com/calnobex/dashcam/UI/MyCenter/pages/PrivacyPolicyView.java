/*
 * Shows a privacy policy page bundled in the app assets inside a WebView. A loading layout stays
 * visible until page progress reaches 100. All setup runs in the constructor, and the lifecycle
 * and click hooks are empty.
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

public class PrivacyPolicyView<T extends BasePresenter> extends BaseView<T> {
    private WebView lWebView;
    private LinearLayout loading_layout;

    public PrivacyPolicyView(Activity activity, Context context) {
        super(activity, context, true);
        lWebView = findTypedView(R.id.lWebView);
        loading_layout = findTypedView(R.id.loading_layout);
        WebSettings webSettings = lWebView.getSettings();
        // JavaScript and file access are turned on for the asset page, which is laid out as a
        // single column in overview mode.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        lWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The overlay shows at any progress below 100 and hides at exactly 100.
                if(progress == 100){
                    loading_layout.setVisibility(View.GONE);
                }else{
                    loading_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        lWebView.loadUrl("file:///android_asset/privacy_policy.html");
        // Gives the page a close icon and the privacy policy title.
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.bt_close));
        dialogHelper.setTitle(getContext().getResources().getString(R.string.title_privacy_policy));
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
    public void onClick(View v) {

    }
}
