/*
 * Drives the device support screen. initView styles the title bar, and initData picks one of two
 * support messages depending on whether the current device is a new-platform device.
 * setSupportLink reads the message already in the text view, so it only links the text that
 * initData placed there when called after it. Both exits, the back arrow and the finish button,
 * ask the presenter to upload report records before closing. Analytics calls pick a plain or a
 * level variant by whether the app's storage level is zero.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.commonbase.Utils.Utils.EmailUtils;
import com.android.commonbase.Utils.Utils.StringUtils;
import com.android.commonbase.mvp.presenter.SubscriptionPresenter;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.FeedbackActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.device.request.DeviceHandle;

public class DeviceSupportPage<T extends BasePresenter> extends BaseView<T> {

    public DeviceSupportPage(Activity activity, Context context, boolean hasContainer) {
        super(activity, context, hasContainer);
    }

    @Override
    public void initListener() {
        setViewOnClickListener(R.id.tv_device_support_submit,this);
        setViewOnClickListener(R.id.btn_finish,this);
    }

    /**
     * Turns the email address inside the current message into a link drawn in the given color;
     * tapping it opens an email composer and shows a short toast.
     */
    public void setSupportLink(int color){
        TextView tv_support_msg = (TextView) getView(R.id.tv_support_msg);
        String string = tv_support_msg.getText().toString().trim();
        String email = "support@vendor.example";
        SpannableStringBuilder ssb = StringUtils.buildClickableSpan(string,
                email,
                color,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View widget) {
                        EmailUtils.sendEmail(getContext(), "support@vendor.example");
                        String ssStr = getContext().getResources().getString(R.string.message_device_support_send_email);
                        // The toast is created without text and gets the string resource text on
                        // the next line.
                        Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
                        toast.setText(ssStr);
                        toast.show();
                    }
                });
        // Without LinkMovementMethod, taps on the clickable span would not reach its click
        // listener.
        tv_support_msg.setMovementMethod(LinkMovementMethod.getInstance());
        tv_support_msg.setText(ssb);
    }

    @Override
    public void initData() {
        TextView tv_support_msg = (TextView) getView(R.id.tv_support_msg);
        // New-platform devices get the message variant that mentions USB; all other devices get
        // the general one.
        int resid =DeviceHandle.getInstance().isNewPlatformDevice()?R.string.help_faq_step_three_usb_support: R.string.help_faq_step_three_support;
        tv_support_msg.setText(resid);
    }

    @Override
    public void initView() {
        dialogHelper.setTitle("");
        Resources resources = getContext().getResources();
        Drawable drawable = resources.getDrawable(R.drawable.bottom_bar_back);
        dialogHelper.setLeftImage(drawable);
        int colorPrimary = resources.getColor(R.color.colorPrimary);
        dialogHelper.setBarColor(colorPrimary);
        // The back arrow follows the same upload-then-finish order as the finish button.
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePresenter();
                finishActivity();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The feedback screen opens before the analytics event, and the event's variant
            // depends on whether the storage level is zero.
            case R.id.tv_device_support_submit:
                openActivity(FeedbackActivity.class);
                if (AppApplication.getInstance().getStorageLevel() == 0) {
                    Analytics.trackFeedbackClick();
                }else{
                    Analytics.trackFeedbackClickWithLevel();
                }
                break;
            case R.id.btn_finish:
                // Records are handed to the presenter for upload before the page finishes.
                releasePresenter();
                if (AppApplication.getInstance().getStorageLevel() == 0) {
                    Analytics.trackFinishClick();
                }else{
                    Analytics.trackFinishClickWithLevel();
                }
                finishActivity();
                break;
        }
    }

    /**
     * Despite the name, the presenter is not cleared; this only asks it to upload its stored
     * report records, and does nothing when no presenter is attached.
     */
    private void releasePresenter(){
        SubscriptionPresenter presenter = this.presenter;
        if(presenter != null){
            ((BasePresenter) presenter).uploadReportRecords();
        }
    }
}
