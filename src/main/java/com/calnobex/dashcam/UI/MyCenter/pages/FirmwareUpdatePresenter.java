/*
 * Fills the firmware-update dialog. initView looks up the widgets, initData sets the body icon
 * through loadDeviceIcon, and bindFirmwareInfo compares the firmware version of the device
 * matching the "device_mac" component value with the update info from the presenter, cast to
 * UpdateFirmwarePresenter. When that info is null the screen closes at once. The "is_pop_update"
 * flag is written true on back press and false on pause, the same key the app-update dialog uses.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.resource.config.ResourceConfig;
import com.calnobex.dashcam.mvp.presenter.UpdateFirmwarePresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;

/**
 * Shows the connected device's firmware version against the latest one with notes. The update
 * button hands off to UpdateFirmwarePresenter.
 */
public class FirmwareUpdatePresenter<T extends BasePresenter> extends BaseView<T> {

    private ImageView deviceIcon;// 机身图标
    private TextView deviceVersion;// 当前机身版本
    private TextView latestVersion;// 最新版本
    private TextView remarkText;// 更新备注
    private UpdateInfoBean firmwareInfo;
    private Button updateButton;// 立即更新按钮

    public FirmwareUpdatePresenter(Activity activity, Context context, boolean hasLoading) {
        super(activity, context, hasLoading);
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.device_update_btn) {// 更新
            startUpdate();
        }
    }

    @Override
    public void onBackPressed() {
        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", true);
        super.onBackPressed();
    }

    /**
     * Looks the device up by the stored MAC; if none matches, the getFWInfoBean call in
     * bindFirmwareInfo throws and is logged, leaving both version labels unset.
     */
    private DeviceInfoBean getCurrentDevice() {

        // 当前连接的车台MAC
        String currentDeviceMac = AppApplication.getInstance().getComponent().getString("device_mac");

        return AppDataManager.getInstance(getContext()).getDevieInfo(currentDeviceMac);
    }

    public void bindFirmwareInfo() {

        try {
            // The shown event is tracked before the null check, so it is counted even when the
            // screen closes immediately.
            Analytics.trackFirmwareUpdateShown();
            firmwareInfo = ((UpdateFirmwarePresenter)presenter).getFirmwareUpdateInfo();
            if(firmwareInfo==null){
                finishActivity();
                return;
            }

            DeviceInfoBean info = getCurrentDevice();
            String currentVersion = info.getFWInfoBean().getVersionOutFormat();
            deviceVersion.setText("V" + currentVersion);
            latestVersion.setText("V" + firmwareInfo.getVersionOutFormat());
            // 更新备注
            int index = TextUtils.isEmpty(firmwareInfo.getRemark()) ? -1 : firmwareInfo.getRemark().indexOf("<split>");
            String remark = "";
            if (0 <= index) {
                remark = firmwareInfo.getRemark().substring(0, index);
            } else if (!TextUtils.isEmpty(firmwareInfo.getRemark())) {
                remark = firmwareInfo.getRemark();
            }
            remarkText.setText(remark);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void initData() {

        // 当前设备机身
        loadDeviceIcon();
    }

    @Override
    public void initView() {
        dialogHelper.setTitle(getContext().getString(R.string.fwUpdate));
        deviceIcon = (ImageView) findTypedView(R.id.device_ic);
        deviceVersion = (TextView) findTypedView(R.id.current_device_version_text);
        latestVersion = (TextView) findTypedView(R.id.latest_device_version_text);
        remarkText = (TextView) findTypedView(R.id.device_remark_text);
        updateButton = (Button) findTypedView(R.id.device_update_btn);

    }

    @Override
    public void initListener() {

        updateButton.setOnClickListener(this);
    }

    /**
     * 根据当前设备设置机身图标
     */
    public void loadDeviceIcon() {
        try {
            // The icon is set inside runOnUiThread, which runs the block at once when already on
            // the UI thread and posts it otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int firmToDeviceConfigId;
                    AppDataManager dataManager = AppDataManager.getInstance(getContext());
                    // This uses getDeviceInfo() without a MAC, a separate lookup from the
                    // MAC-based one in getCurrentDevice.
                    DeviceInfoBean currentDeviceInfoBean = dataManager.getDeviceInfo();// 当前设置车台信息
                    // 车台图标
                    if (currentDeviceInfoBean != null) {
                        // The icon resource is chosen by the firmware device number; with no
                        // current device the generic car drawable is used.
                        firmToDeviceConfigId = ResourceConfig.getInstance()
                                .getAltIconIdByCode(currentDeviceInfoBean.getFWInfoBean().getFirmDeviceNum());
                        deviceIcon.setImageResource(firmToDeviceConfigId);// 设置车台图标
                    } else {
                        deviceIcon.setImageResource(R.drawable.ic_public_car);
                    }
                }
            });
        } catch (Exception e) {
           ExceptionLogger.logException(e);
        }
    }

    public void startUpdate() {
        try {
            ((UpdateFirmwarePresenter)presenter).openFirmwareUpdateState();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void pause() {
        super.pause();
        ComponentManager.getInstance(getContext()).putBoolean("is_pop_update", false);
    }
}
