/*
 * Base for device help pages that show web content in a WebView with a progress bar, a loading
 * layout and an error layout with a retry button. Subclasses such as DeviceFaqPage call initView
 * and initData through super, then load a URL. The two client classes share the mp4Requested,
 * pageLoaded, hasError and retryCount fields. A main-frame error before the first clean load
 * schedules reloadTask one second later, up to five times, and then the error layout replaces the
 * WebView. Once any .mp4 request is seen, errors reset the counters instead of retrying.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;

public abstract class DeviceWebPage<T extends BasePresenter> extends BaseView<T> {
    protected WebView webView;
    protected WebSettings webSettings;


    protected ProgressBar progressBar;
    protected LinearLayout errorLayout;
    protected Button retryButton;
    private LinearLayout loadingLayout;


    /**
     * Set by shouldInterceptRequest when a request URL contains .mp4 or .MP4. While it is set,
     * load errors reset hasError and retryCount instead of retrying, and reloadTask does nothing.
     * Only the retry button clears it.
     */
    private boolean mp4Requested;
    /**
     * Set by the first clean onPageFinished. After that, errors neither queue reloads nor show the
     * error layout, until the retry button clears it.
     */
    protected boolean pageLoaded;
    /**
     * Cleared in onPageStarted, set by a main-frame error, and read by onPageFinished for the same
     * load.
     */
    private boolean hasError;

    public DeviceWebPage(Activity activity, Context context, boolean isFragment) {
        super(activity, context, isFragment);
    }

    @Override
    public void initData() {

        // Needs initView to have run, since webView is found there.
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        // When DeviceHandle reports Wi-Fi connected, LOAD_CACHE_ELSE_NETWORK replaces
        // LOAD_DEFAULT: any cached copy is used even if expired, and the network is tried only on
        // a cache miss.
        if (DeviceHandle.getInstance().isWifiConnected()){
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new DeviceChromeClient());

        webView.setWebViewClient(new DeviceWebViewClient());
        // Returning true consumes long presses, so the WebView's own long-press handling never
        // starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });



    }

    /**
     * Hook called with the URL on every finish, before the error check; it does nothing by
     * default.
     */
    protected void onPageUrlLoaded(String url) {

    }

    /**
     * Hook fed by DeviceChromeClient.onReceivedTitle; it does nothing by default.
     */
    protected void onTitleReceived(String title) {

    }

    /**
     * Hook called only after a clean finish has made the WebView visible.
     */
    protected void onPageShown() {

    }

    public class DeviceWebViewClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                onPageUrlLoaded(url);

                // WebView still calls onPageFinished after a failed load, and hasError keeps that
                // call from revealing the page. Once retryCount reaches 5, a finish also reveals
                // nothing until the retry button resets the count.
                if (!hasError && retryCount < 5) {
                    retryCount = 0;
                    pageLoaded = true;

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }

                    webView.setVisibility(View.VISIBLE);
                    onPageShown();
                }

                //track events based on page
                if (url.contains("dashcamIntro")) {
                    Analytics.trackDashcamIntroPage();

                } else if (url.contains("installationGuide")) {
                    if (AppApplication.getInstance().getNotifyShown()) {
                        Analytics.trackInstallationGuidePage();
                    }

                } else if (url.contains("connectionGuide")) {
                    Analytics.trackConnectionGuidePage();
                } else if (url.contains("gpsConnectionGuide")) {
                    Analytics.trackGpsConnectionGuidePage();
                } else if (url.contains("faq")) {
                    Analytics.trackFaqPage();
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each new load starts clean, so only an error in this load can block onPageFinished.
            hasError = false;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every link itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only the main
            // document drives retries.
            if (!request.isForMainFrame()) {
                return;
            }

            try {
                if (!mp4Requested) {
                    hasError = true;

                    progressBar.setVisibility(View.GONE);

                    // Trace: errors 1 to 4 each raise retryCount and queue a reload. The fifth
                    // raises it to 5 and queues one more reload. Because the count is now 5, the
                    // next block also shows the error layout and raises the count to 6.
                    if (!pageLoaded && retryCount < 5) {
                        retryCount++;

                        // Removing first keeps at most one reload pending when several errors
                        // arrive within the second.
                        retryHandler.removeCallbacks(reloadTask);
                        retryHandler.postDelayed(reloadTask, 1000);

                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!pageLoaded && retryCount >= 5) {
                        retryCount++;
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        webView.setVisibility(View.GONE);

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        hasError = false;
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }


                } else {
                    // Errors after an .mp4 request are not retried and clear the counters.
                    hasError = false;
                    retryCount = 0;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        /**
         * Only watches URLs; returning null lets the WebView fetch every request normally. The
         * WebView calls this off the UI thread, and the request-based overload's default
         * implementation forwards to this String version.
         */
        @Deprecated
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                if (url.contains(".mp4") || url.contains(".MP4")) {
                    mp4Requested = true;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the request-based onReceivedError above forwards main-frame errors here
            // through its super call, so returning early keeps a failure from being counted twice.
            // Below M, only this overload runs and applies the same retry rules.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }

            try {
                if (!mp4Requested) {
                    hasError = true;

                    progressBar.setVisibility(View.GONE);

                    if (!pageLoaded && retryCount < 5) {
                        retryCount++;

                        retryHandler.removeCallbacks(reloadTask);
                        retryHandler.postDelayed(reloadTask, 1000);

                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!pageLoaded && retryCount >= 5) {
                        retryCount++;
                        if (errorLayout != null) {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        webView.setVisibility(View.GONE);

                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        hasError = false;
                        if (loadingLayout != null) {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }


                } else {
                    hasError = false;
                    retryCount = 0;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

    }

    /**
     * Errors seen since the last reset; each error handler and onPageFinished compares it with 5.
     */
    int retryCount = 0;
    /**
     * Created with the page, so reloadTask runs on that thread; onDestroy removes pending runs.
     */
    Handler retryHandler = new Handler();
    // Reloads the page after a load error, unless an .mp4 request has been seen
    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if (!mp4Requested) {
                webView.reload();
            }
        }
    };

    class DeviceChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            onShowCustomView(view, 0, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        @SuppressLint("Override")
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        }

        /**
         * Passes page titles to the onTitleReceived hook.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            onTitleReceived(title);
        }

        /**
         * The bar is shown while loading unless the error layout is visible, and hidden once
         * progress reaches 100.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            try {
                if (progressBar != null) {
                    progressBar.setProgress(progress);

                    if (errorLayout != null) {
                        if (errorLayout.getVisibility() == View.VISIBLE) {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                    if (progress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            super.onProgressChanged(view, progress);
        }
    }

    /**
     * errorLayout, loadingLayout and retryButton may be absent from a layout; later uses check
     * them for null.
     */
    @Override
    public void initView() {

        webView = (WebView) findTypedView(R.id.device_webview);
        progressBar = (ProgressBar) findTypedView(R.id.device_progress);
        loadingLayout = (LinearLayout) findTypedView(R.id.device_loading_layout);
        errorLayout = (LinearLayout) findTypedView(R.id.device_error_layout);
        retryButton = (Button) findTypedView(R.id.retryBtn);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes a queued reload so it cannot call webView.reload() after teardown.
        retryHandler.removeCallbacks(reloadTask);
    }

    @Override
    public void initListener() {

        if (retryButton != null) {
            // Resets all four state fields before reloading, so the next load gets a fresh five
            // retries and a clean finish can reveal the WebView again.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hasError = false;
                    mp4Requested = false;
                    pageLoaded = false;
                    retryCount = 0;
                    webView.reload();
                    if (errorLayout != null) {
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
