/*
 * Shows the about screen: the app name joined to the version name, a logo area sized to a 16:9
 * strip of the screen width, and two rows that open the agreement and privacy screens. initView
 * binds the views and fills the title bar, and the constructor then resizes the logo, so
 * logoLayout must already be bound when the constructor body runs. initListener routes clicks on
 * both rows to onClick.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.commonbase.Utils.Utils.EmailUtils;
import com.android.commonbase.Utils.Utils.ScreenUtils;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.AgreementActivity;
import com.calnobex.dashcam.UI.MyCenter.PrivacyActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.MediaUtils;

/**
 * 关于页面
 */
public class AboutPage<T extends BasePresenter> extends BaseView<T> {

    private TextView appVersionText;
    private LinearLayout logoLayout;
    private RelativeLayout agreementLayout;
    private RelativeLayout privacyLayout;

    public AboutPage(Activity activity, Context context) {
        super(activity, context, true);
        adjustLogoHeight();
    }

    /**
     * Height is width times 0.5625 (9/16), truncated, so a 1080 px wide screen gives a 1080 x 607
     * logo area. The new LayoutParams carry only width and height, so any margins or weight from
     * the layout file are dropped.
     */
    private void adjustLogoHeight() {
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = (int) (width * 0.5625f);
        logoLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    @Override
    public void initView() {
        appVersionText = (TextView) findTypedView(R.id.appVersionText);
        logoLayout = (LinearLayout) findTypedView(R.id.logoLayout);
        agreementLayout = (RelativeLayout) findTypedView(R.id.agreementLayout);
        privacyLayout = (RelativeLayout) findTypedView(R.id.privacyLayout);
        // The version name is appended straight after the app name, with no separator between
        // them.
        String ver = getContext().getResources().getString(R.string.app_name) + EmailUtils.getVersionName(getContext());
        appVersionText.setText(ver);
        titleHelper.setTitle(getContext().getString(R.string.about_me));
        titleHelper.setLeftDrawable(getContext().getResources().getDrawable(R.mipmap.icon_title_return));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        agreementLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When MediaUtils.isShortThrottled reports true, the click is dropped and neither screen
        // is opened for it.
        if (MediaUtils.isShortThrottled()) return;

        switch (v.getId()) {
            case R.id.agreementLayout:
                openActivity(AgreementActivity.class);
                break;
            case R.id.privacyLayout:
                openActivity(PrivacyActivity.class);
                break;
        }
    }
}
