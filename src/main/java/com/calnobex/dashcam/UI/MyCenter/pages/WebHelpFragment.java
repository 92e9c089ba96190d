/*
 * Shows the help centre in the webView from DeviceWebPage. pageType selects the page to load: 1001
 * loads the "dashcamIntro" path and 1002 "installationGuide", and any other value the base page,
 * each in "ja" or "en". Native buttons open help activities, and the right title icon opens
 * feedback. JsBridge lets page scripts read and set the screen orientation, which also switches
 * fullscreen, the navigation bar and fullscreenContainer. The screen size taken in initData is
 * pushed to the page by onPageShown. setPageType stores the type before calling initialize, and
 * initData reads it when it runs.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.android.commonbase.Utils.Utils.NavigationBarUtils;
import com.android.commonbase.Utils.Utils.OrientationUtils;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.Impl.DeviceWebPage;
import com.calnobex.dashcam.UI.MyCenter.CommonWebViewActivity;
import com.calnobex.dashcam.UI.MyCenter.FAQActivity;
import com.calnobex.dashcam.UI.MyCenter.FeedbackActivity;
import com.calnobex.dashcam.UI.MyCenter.GuideConnectActivity;
import com.calnobex.dashcam.UI.MyCenter.InstallInstructionsActivity;
import com.calnobex.dashcam.UI.MyCenter.IntroducingVideoActivity;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.AppConfig;
import com.calnobex.dashcam.Utils.Base.BasePresenter;

public class WebHelpFragment<T extends BasePresenter> extends DeviceWebPage<T> {
    private int screenWidth;
    private int screenHeight;
    private int pageType;
    private LinearLayout fullscreenContainer;

    public WebHelpFragment(Activity activity, Context context) {
        super(activity, context, false);
    }

    @Override
    public void initView() {
        super.initView();
        fullscreenContainer = (LinearLayout) findTypedView(R.id.fullscreen_helper_layout);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void initData() {
        super.initData();

        dialogHelper.setTitle(getContext().getString(R.string.string_help_text));
        dialogHelper.setLeftIcon(getContext().getResources().getDrawable(R.drawable.share_top_back));
        dialogHelper.setRightIcon(getContext().getResources().getDrawable(R.drawable.page_reload));

        // Registered before any loadUrl, because WebView injects interface objects on the next
        // page load.
        JsBridge jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "jsBridge");

        // Any language other than "ja" falls back to the English page.
        String lan = AppApplication.getInstance().getLanguage2();
        if (pageType == 1001) {
            if (lan.equals("ja")) {
                webView.loadUrl(AppConfig.webBaseUrl + "dashcamIntro?lang=ja");
            } else {
                webView.loadUrl(AppConfig.webBaseUrl + "dashcamIntro?lang=en");
            }
            // The feedback icon is hidden on the intro and install pages, and the title comes from
            // a string resource.
            dialogHelper.setRightVisibility(View.GONE);
            dialogHelper.setTitle(getContext().getResources().getString(R.string.string_introduction_text));
        } else if (pageType == 1002) {
            if (lan.equals("ja")) {
                webView.loadUrl(AppConfig.webBaseUrl + "installationGuide?lang=ja");
            } else {
                webView.loadUrl(AppConfig.webBaseUrl + "installationGuide?lang=en");
            }
            dialogHelper.setRightVisibility(View.GONE);
            dialogHelper.setTitle(getContext().getResources().getString(R.string.install_instructions));
        } else {
            if (lan.equals("ja")) {
                webView.loadUrl(AppConfig.webBaseUrl + "?lang=ja");
            } else {
                webView.loadUrl(AppConfig.webBaseUrl + "?lang=en");
            }
        }

        // 获取当前屏幕尺寸用于传递给H5
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    @Override
    public void resume() {
        super.resume();
        webView.loadUrl("javascript:onPause()");
    }

    @Override
    public void pause() {
        super.pause();
        runBackgroundTask();
    }

    @Override
    public void initListener() {
        super.initListener();
        getView(R.id.btn_guide_introduction).setOnClickListener(this);
        getView(R.id.btn_guide_install).setOnClickListener(this);
        getView(R.id.btn_guide_connect).setOnClickListener(this);
        getView(R.id.btn_guide_user_manual).setOnClickListener(this);
        getView(R.id.btn_faq).setOnClickListener(this);

        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait, back walks the web history or finishes the activity. In landscape,
                // it first switches back to portrait.
                int orientation = getContext().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    goBackOrFinish();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    switchToPortrait();
                }
            }
        });

        dialogHelper.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(FeedbackActivity.class);
                Analytics.trackFeedbackOpen();
            }
        });
    }

    @Override
    public void onTitleReceived(String title) {
        // The title from the page replaces the bar title only when it is non-empty and the base's
        // pageLoaded flag is set.
        if (!TextUtils.isEmpty(title) && pageLoaded) {
            dialogHelper.setTitle(title);
        }
    }

    @Override
    public void onPageUrlLoaded(String url) {
        // The feedback icon shows only for pageType 1000 with a URL containing "lang". With
        // pageType 1000 and "...?lang=en" it is visible; with 1001, or the default 0, it is
        // hidden.
        if (url.contains("lang") && pageType == 1000) {
            dialogHelper.setRightVisibility(View.VISIBLE);
        } else {
            dialogHelper.setRightVisibility(View.GONE);
        }
    }

    @Override
    public void onPageShown() {
        // 传递当前屏幕尺寸给 H5
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For a 1080×2400 display this sends "javascript:setScreen(1080,2400)". Both values
            // are 0 if initData has not yet run.
            webView.evaluateJavascript("javascript:setScreen(" + screenWidth + "," + screenHeight + ")", null);
        } else {
            webView.loadUrl("javascript:setScreen(" + screenWidth + "," + screenHeight + ")");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_guide_introduction -> openActivity(IntroducingVideoActivity.class);
            case R.id.btn_guide_install -> openActivity(InstallInstructionsActivity.class);
            // Opens the bundled user guide asset, with "ja" or "en" in the query. Arrow cases do
            // not fall through.
            case R.id.btn_guide_user_manual -> {
                String lang = AppApplication.getInstance().getLanguage2();
                if (lang.equals("ja")) {
                    CommonWebViewActivity.launch(getContext(),
                            getContext().getResources().getString(R.string.string_user_manual_text),
                            "file:///android_asset/user_guide.html?lang=ja");
                } else {
                    CommonWebViewActivity.launch(getContext(),
                            getContext().getResources().getString(R.string.string_user_manual_text),
                            "file:///android_asset/user_guide.html?lang=en");
                }
            }
            case R.id.btn_guide_connect -> openActivity(GuideConnectActivity.class);
            case R.id.btn_faq -> openActivity(FAQActivity.class);
        }
    }

    public void goBackOrFinish() {
        // Steps back through the WebView history first, and finishes the activity only when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishActivity();
        }
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
        // The type must be set before initialize, since initData chooses the URL and title from
        // it.
        initialize();
    }

    /**
     * Switch to vertical screen mode.
     */
    public void switchToPortrait() {
        // Sets native portrait first, then calls the page's toPortaint() so its layout follows.
        setPortrait();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:toPortaint()", null);
        } else {
            webView.loadUrl("javascript:toPortaint()");
        }
    }

    private void setPortrait() {
        // Portrait leaves fullscreen, restores the navigation bar and shows fullscreenContainer.
        // setLandscape does the reverse.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        OrientationUtils.setFullScreen(getActivity(), false);
        NavigationBarUtils.setNavigationBarStable(getActivity(), getActivity().getWindow());
        fullscreenContainer.setVisibility(View.VISIBLE);
    }

    private void setLandscape() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        OrientationUtils.setFullScreen(getActivity(), true);
        NavigationBarUtils.hideNavigationBar(getActivity(), getActivity().getWindow());
        fullscreenContainer.setVisibility(View.GONE);
    }

    /**
     * JavaScript bridge interface.
     */
    public class JsBridge {
        @JavascriptInterface
        public void getRotate() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int o = getActivity().getResources().getConfiguration().orientation;
                    // The orientation is reported to the page as 1 for portrait, 2 for landscape
                    // and -1 for any other value, through a setRotate call.
                    int direction = -1;
                    if (o == Configuration.ORIENTATION_PORTRAIT) {
                        direction = 1;
                    } else if (o == Configuration.ORIENTATION_LANDSCAPE) {
                        direction = 2;
                    }
                    int finalDirection = direction;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:setRotate(" + finalDirection + ")", null);
                    } else {
                        webView.loadUrl("javascript:setRotate(" + finalDirection + ")");
                    }
                }
            });
        }

        @JavascriptInterface
        public void setRotate(int type) {
            final int finalType = type;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Type 1 sets portrait and 2 sets landscape. Any other value is ignored, and
                    // the page is not called back.
                    if (finalType == 1) {
                        setPortrait();
                    } else if (finalType == 2) {
                        setLandscape();
                    }
                }
            });
        }
    }
}
