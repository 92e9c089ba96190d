/*
 * Shows a web page in a WebView under a title bar. The title and URL come from intent extras that
 * launch writes under "title" and "url". initData binds the title and back views and enables
 * JavaScript and file access on the WebView. It then shows a progress layout until loading reports
 * 100, and finally loads the URL. A click on the view registered in initData finishes the
 * activity.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BaseNormalActivity;

public class CommonWebViewActivity extends BaseNormalActivity implements View.OnClickListener {
    private ImageView backImage;
    private LinearLayout progressLayout;
    /**
     * Set from the "title" extra; it stays empty if that extra is absent.
     */
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(2131492893);
    }

    @Override
    public void initData() {
        // These lookups need the layout from initView to already be set on the activity.
        this.titleText = (TextView) findViewById(R.id.my_title);
        this.backImage = (ImageView) findViewById(R.id.back_image);
        // The listener is this activity, so a click here ends up in onClick, which finishes the
        // screen.
        findViewById(2131296860).setOnClickListener(this);
        this.backImage.setImageDrawable(getResources().getDrawable(2131231413));
        String title = getStringExtra2("title");
        String url = getStringExtra2("url");
        this.titleText.setText(title);
        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // progressLayout must be assigned before this client is installed, because the callback
        // reads it on every progress report.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override // android.webkit.WebChromeClient
            public void onProgressChanged(WebView view, int newProgress) {
                // The layout is GONE (8) only at exactly 100 and VISIBLE (0) for any other value.
                // For example, reports of 10, 60, then 100 keep it shown until the last one hides
                // it.
                if (newProgress == 100) {
                    CommonWebViewActivity.this.progressLayout.setVisibility(8);
                } else {
                    CommonWebViewActivity.this.progressLayout.setVisibility(0);
                }
            }
        });
        // Loading starts only after the settings and the progress client are in place, so the
        // first progress reports reach the callback.
        webView.loadUrl(url);
    }

    /**
     * Any click routed here closes the page, whichever view sent it.
     */
    public void onClick(View v) {
        finish();
    }

    /**
     * Builds the intent with the exact extra keys that initData reads back. Passing a null title
     * or url stores a null extra.
     */
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
