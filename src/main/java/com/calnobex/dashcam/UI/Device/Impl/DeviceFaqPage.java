/*
 * Shows the FAQ in the shared device web page. It reuses DeviceWebPage's WebView setup, sets the
 * title, and loads the faq path under AppConfig.webBaseUrl with location=11 and a language
 * parameter.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.Utils.Base.BasePresenter;

public class DeviceFaqPage<T extends BasePresenter> extends DeviceWebPage<T> {


    public DeviceFaqPage(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    @Override
    public void initData() {
        // The super call has to run first so the WebView has its settings and clients before
        // loadUrl. Only "ja" gets Japanese; every other language loads lang=en.
        super.initData();

        dialogHelper.setTitle(getContext().getResources().getString(2131690047));

        if (AppApplication.getInstance().getLanguage2().equals("ja")) {
            webView.loadUrl(AppConfig.webBaseUrl +
                    "faq?location=11&lang=ja");
        } else {
            webView.loadUrl(AppConfig.webBaseUrl +
                    "faq?location=11&lang=en");
        }

        NetworkMonitor.getInstance().checkNetwork();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Clicks are ignored here; the retry button is wired by the inherited initListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
