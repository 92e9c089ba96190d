/*
 * Runs a device connectivity check screen. initView binds the icon, labels and spinner and styles
 * the title bar; initData uses those views, so it depends on initView having run first. initData
 * starts a spinning loader, shows the device icon and asks NetworkMonitor for the device status.
 * Status 100 finishes the page with result code 1002. Any other status stores a ReportRecord
 * describing the app's network state, the phone and the device, opens the failure screen and then
 * closes this page.
 */
package com.calnobex.dashcam.UI.Device.Impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.Api.vava.ReportRecord.ReportRecord;
import com.android.commonbase.Utils.Utils.PhoneInfoUtils;
import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Data.Data.CommonDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.Device.DeviceTestFailedActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.device.request.NetworkMonitor;
import com.calnobex.dashcam.helper.FeedbackBuilder;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.resource.config.ResourceConfig;

import java.util.Locale;

public class DeviceTestPage<T extends BasePresenter> extends BaseView<T> {
    /**
     * Bound in initView and null until then; initData and refreshDeviceIcon dereference them.
     */
    private ImageView deviceIcon;
    private TextView firstLabel, secondLabel;
    private ImageView loadingIcon;

    public DeviceTestPage(Activity activity, Context context, boolean hasContainer) {
        super(activity, context, hasContainer);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Clears any running animation so that a repeated initData does not layer a second spin on
        // the first.
        loadingIcon.clearAnimation();
        // The cast requires the rotate resource to define a RotateAnimation; the linear
        // interpolator keeps the spin speed even.
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.setImageResource(R.drawable.icon_arc);
        loadingIcon.startAnimation(rotateAnimation);
        refreshDeviceIcon();
        runDeviceTest();
    }

    @Override
    public void initView() {
        dialogHelper.setTitle("");
        Resources resources = getContext().getResources();
        Drawable drawable = resources.getDrawable(R.drawable.bottom_bar_back);
        dialogHelper.setLeftImage(drawable);
        int colorPrimary = resources.getColor(R.color.colorPrimary);
        dialogHelper.setBarColor(colorPrimary);
        dialogHelper.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        deviceIcon = (ImageView) getView(R.id.device_icon);
        firstLabel = (TextView) getView(R.id.tv_checking_network);
        secondLabel = (TextView) getView(R.id.tv_checking_network_comment);
        loadingIcon = (ImageView) getView(R.id.circle);
    }

    @Override
    public void onClick(View v) {
    }

    public void refreshDeviceIcon() {
        try {
            // Posts the icon change to the UI thread. When called from the UI thread the block
            // runs at once, so its exceptions reach the catch below. When called from another
            // thread they do not.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoBean deviceInfo = AppDataManager.getInstance(getContext()).getDeviceInfo();
                    if (deviceInfo != null) {
                        // The icon is looked up from the firmware device code of the stored device
                        // info.
                        int deviceIconRsrc = ResourceConfig.getInstance().getSelectedIconIdByCode(deviceInfo.getFWInfoBean().getFirmDeviceNum());
                        deviceIcon.setImageResource(deviceIconRsrc);
                    } else {
                        // Falls back to a generic car icon when no device info is stored.
                        deviceIcon.setImageResource(R.drawable.categories_car_icon);
                    }
                }
            });
        } catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }

    private void runDeviceTest() {
        NetworkMonitor.getInstance().checkDeviceStatus(new NetworkMonitor.StatusCallback() {
            @Override
            public void onResult(int status) {
                // 100 means the test passed; any other status is reported as a failure
                if (status == 100) {
                    // The result code is set before finishing so the calling screen receives it.
                    getActivity().setResult(1002);
                    finishActivity();
                } else {
                    reportTestResult(status);
                    // Skips opening the failure screen when this page is already closing.
                    if(!getActivity().isFinishing()) {
                        // The failure screen is launched first, and this page finishes 500 ms
                        // later instead of right away.
                        openActivity(DeviceTestFailedActivity.class);
                        //关闭当前Activity
                        postDelayedTask(500L, new Runnable() {
                            @Override
                            public void run() {
                                finishActivity();
                            }
                        });
                    }
                }
            }
        });
    }

    //报告测试结果
    private void reportTestResult(int status){
        // Builds a report record from the status and stores it; nothing here sends it anywhere.
        // Any exception while building or storing is only logged, so a failed report never stops
        // runDeviceTest from opening the failure screen.
        try {
            ReportRecord.AppJsonBean appJson = new ReportRecord.AppJsonBean();
            appJson.appVersion = "02.07.03.02";
            // Maps status 103 to WiFi and 102 to Cellular; everything else, including 101, becomes
            // None. The device Wi-Fi flag is "0" only for 101. For example, status 102 yields
            // network Cellular with device Wi-Fi "1".
            if (status == 103) {
                appJson.appNetworkStatus = "WiFi";
            } else if (status == 102) {
                appJson.appNetworkStatus = "Cellular";
            } else {
                appJson.appNetworkStatus = "None";
            }
            appJson.appDeviceWifiStatus = (status == 101) ? "0" : "1";

            ReportRecord.PhoneJsonBean phoneJson = new ReportRecord.PhoneJsonBean();
            phoneJson.phoneBrand = PhoneInfoUtils.getBrand();
            phoneJson.phoneModel = PhoneInfoUtils.getModel();
            phoneJson.phoneVersion = PhoneInfoUtils.getSystemVersion();
            Locale sysLocale = PhoneInfoUtils.getLocale(getContext().getApplicationContext());
            // When no locale is returned, region and language are stored as empty strings instead
            // of null.
            phoneJson.phoneRegion = sysLocale != null ? sysLocale.getCountry() : "";
            phoneJson.phoneLang = sysLocale != null ? sysLocale.getLanguage() : "";
            phoneJson.phoneResolution =  PhoneInfoUtils.getResolution(getContext().getApplicationContext());

            ReportRecord.DeviceJsonBean deviceJson = new ReportRecord.DeviceJsonBean();
            // Looks up the device by the MAC saved under "device_mac". If no device info matches,
            // deviceJson is stored with its fields left unset.
            String mac = AppApplication.getInstance().getComponent().getString("device_mac");
            DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(getContext().getApplicationContext()).getDevieInfo(mac);
            if (deviceInfoBean != null) {
                deviceJson.deviceType = FeedbackBuilder.toDeviceModelName(deviceInfoBean.getFWInfoBean().getHardDeviceNum());
                deviceJson.deviceVersion = deviceInfoBean.getFWInfoBean().getHardVersionOutFormat();
                deviceJson.firmVersion = deviceInfoBean.getFWInfoBean().getVersionOutFormat();
            }
            ReportRecord record = new ReportRecord();
            record.appJson = appJson;
            record.phoneJson = phoneJson;
            record.deviceJson = deviceJson;
            CommonDataManager.getInstance(getContext().getApplicationContext()).insertReportRecord(record);
            Logger.debug("insertReportRecord", LogTag.commonType);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
}
