/*
 * Shows the app and firmware versions with badges for pending updates, and starts an app or
 * firmware update check from two rows. A check disconnects the device Wi-Fi asynchronously, shows
 * loading, then runs a connectivity check. Offline shows an alert; online either reuses update
 * info already held by the UpdateCheckPresenter to open an update screen or asks the presenter to
 * query again. pause() reloads badges and version texts, and fills a debug section when
 * ConstantService.isDebug is set.
 */
package com.calnobex.dashcam.UI.MyCenter.pages;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonbase.Api.vava.RequestImpl.ConstantService;
import com.android.commonbase.Utils.Utils.EmailUtils;
import com.android.commonbase.Utils.Utils.FileUtils;
import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.StringEncryptor;
import com.android.commonbase.http.RetrofitHelper;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.APP.UpdateInfoBean;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.R;
import com.calnobex.dashcam.UI.MyCenter.UpdateAppActivity;
import com.calnobex.dashcam.UI.MyCenter.UpdateFirmwareActivity;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.mvp.UpdateCheckPresenter;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.helper.ConnectivityRunner;
import com.calnobex.dashcam.helper.WifiReconnector;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 版本信息页
 */
public class VersionInfoPage<T extends BasePresenter> extends BaseView<T> {

    private LinearLayout appUpdateRow;//App更新区域布局（容器，点击更新时交互行为的响应体）
    private LinearLayout firmwareUpdateRow;//设备固件更新区域布局
    private TextView firmwareVersionText;//设备固件当前版本显示文本
    private TextView appVersionText;//App 当前版本显示文本
    private ImageView appUpdateBadge;//App 更新红点标识（用于提示App有新版本）
    private ImageView firmwareUpdateBadge;//固件更新红点标识

    /**
     * Latest app and firmware update info read from the presenter. refreshVersionInfo overwrites
     * both, and checkAppUpdate overwrites the app info. onClick reads firmwareUpdateInfo to decide
     * whether the local file can be used directly.
     */
    private UpdateInfoBean appUpdateInfo;
    private UpdateInfoBean firmwareUpdateInfo;

    // Debug信息区
    private LinearLayout debugRow;
    /**
     * Debug-only views, filled in refreshVersionInfo only when ConstantService.isDebug is true.
     */
    private TextView mcuVersionText;
    private TextView dspVersionText;
    private TextView fwInfoText;
    private TextView hwInfoText;
    private TextView buildInfoText;

    private LinearLayout devTypeRow;
    private TextView cameraVersionText;


    /**
     * Set in stop() and cleared in pause(), which the activity calls from onResume. The
     * app-update callbacks check it so they do not show dialogs or change the UI while stopped.
     */
    private boolean paused = false;


    public VersionInfoPage(Activity baseActivity, Context context, boolean isSkinChangable) {
        super(baseActivity, context, isSkinChangable);
    }


    @Override
    public void initData() {
        // Requires initView to have run first, because appVersionText is assigned there.
        appVersionText.setText("V" + EmailUtils.getVersionName(getContext()));
    }

    @Override
    public void initView() {

        // 初始化App 更新区域
        appUpdateRow = (LinearLayout) getView(R.id.ll_update_app);
        firmwareUpdateRow = (LinearLayout) getView(R.id.ll_update_firmware);

        // 初始化提示区域
        appUpdateBadge = (ImageView) getView(R.id.tv_app_update_tips);//提示区域
        firmwareUpdateBadge = (ImageView) getView(R.id.tv_firmware_update_tips);//提示区域

        /// 初始化版本区域
        appVersionText = (TextView) getView(R.id.tv_current_version);// 当前App版本号
        firmwareVersionText = (TextView) getView(R.id.tv_current_version2);// 当前固件版本号

        // 设置导航栏标题文本
        dialogHelper.setTitle(getContext().getString(R.string.menu_version_info));

        // Debug信息区
        debugRow = (LinearLayout) findTypedView(R.id.ll_debug);
        mcuVersionText = (TextView) findTypedView(R.id.tv_current_version5);
        dspVersionText = (TextView) findTypedView(R.id.tv_current_version4);
        fwInfoText = (TextView) findTypedView(R.id.tv_fw_info);
        hwInfoText = (TextView) findTypedView(R.id.tv_hw_info);
        buildInfoText = (TextView) findTypedView(R.id.tv_build_info);

        devTypeRow = (LinearLayout) findTypedView(R.id.ll_dev_type);
        cameraVersionText = (TextView) findTypedView(R.id.tv_current_version6);

    }

    /**
     * 根据保存的设备MAC获取设备信息
     *
     * @return 设备信息
     */
    public DeviceInfoBean getConnectedDeviceInfo() {
        // The MAC saved under "device_mac" is the lookup key. Callers check the returned record
        // for null.
        String mac = AppApplication.getInstance().getComponent().getString("device_mac");
        DeviceInfoBean deviceInfoBean = AppDataManager.getInstance(getContext()).getDevieInfo(mac);
        return deviceInfoBean;
    }

    @Override
    public void stop() {
        paused = true;
        super.stop();
    }

    /**
     * 检测 APP 是否需要更新
     */
    public void checkAppUpdate() {
        try {
            // The device Wi-Fi is disconnected first. onStart shows the loading dialog on the UI
            // thread, and onFinish continues with the network check.
            WifiReconnector.disconnectDeviceWifiAsync(getActivity(), getContext(), new WifiReconnector.WifiCallback() {
                @Override
                public void onStart() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTaskHelper().showSafely();
                        }
                    });
                }

                @Override
                public void onFinish() {

                    // 10000 is the limit passed to the connectivity check. Both branches do
                    // nothing once paused is set.
                    ConnectivityRunner.runIfOnline(new CheckCallback() {
                        @Override
                        public void onOffline() {
                            if (!paused) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                        showAlertDialog();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onOnline() {
                            if (!paused) {
                                // The cached path needs both non-null info and a connected device.
                                // If either is missing, the presenter runs a fresh app update
                                // check instead.
                                appUpdateInfo = ((UpdateCheckPresenter) presenter).getAppUpdateInfo();
                                boolean isHasDevice = AppApplication.getInstance().getDeviceConnected();
                                if (appUpdateInfo != null && isHasDevice) { // 如果有需要更新的信息，则server不再查询，使用旧数据
                                    hideLoading();
                                    // hasVersion true opens the app update screen; false shows the
                                    // msg_app_new_version message.
                                    if (appUpdateInfo.hasVersion()) {
                                        openActivity(UpdateAppActivity.class);
                                    } else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryByTag(getContext().getString(R.string.msg_app_new_version)).showSafely();
                                            }
                                        });
                                    }
                                } else {
                                    ((UpdateCheckPresenter) presenter).checkAppUpdate();
                                }
                            }
                        }
                    }, 10000);
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * 检测固件是否需要更新
     */
    public void checkFirmwareUpdate() {
        try {
            // Without stored device info the method returns before touching Wi-Fi and only shows
            // the no-device message.
            if (!((UpdateCheckPresenter) presenter).hasDeviceInfo()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        queryByTag(getContext().getString(R.string.msg_no_device_connected)).showSafely();
                    }
                });
                return;
            }
            WifiReconnector.disconnectDeviceWifiAsync(getActivity(), getContext(), new WifiReconnector.WifiCallback() {
                @Override
                public void onStart() {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getTaskHelper().showSafely();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Unlike checkAppUpdate, these callbacks do not consult paused.
                    ConnectivityRunner.runIfOnline(new CheckCallback() {
                        @Override
                        public void onOffline() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    showAlertDialog();
                                }
                            });
                        }

                        @Override
                        public void onOnline() {
                            UpdateInfoBean updateInfoBean = ((UpdateCheckPresenter) presenter).getFirmwareUpdateInfo();

                            // The application's getGpsEnabled value gates reuse of the cached
                            // firmware info. When it is false or the info is null, the presenter
                            // runs a fresh firmware check.
                            boolean isCheckFirmwareUpdate = AppApplication.getInstance().getGpsEnabled();
                            Log.e("llcTest0916", "------------isNetWorkPing isCheckFirmwareUpdate:" + isCheckFirmwareUpdate);

                            if (updateInfoBean != null && isCheckFirmwareUpdate) {
                                Log.e("llcTest0916", "------------isNetWorkPing updateInfoBean:"+ updateInfoBean.toString());
                                hideLoading();
                                if (updateInfoBean.hasVersion()) {
                                    openActivity(UpdateFirmwareActivity.class);
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryByTag(getContext().getString(R.string.msg_app_new_version)).showSafely();
                                        }
                                    });
                                }
                            } else {
                                ((UpdateCheckPresenter) presenter).checkFirmwareUpdate();
                            }
                        }
                    }, 10000);
                }
            });
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Clears paused so the update callbacks may touch the UI again, then reloads badges and
        // version texts.
        paused = false;
        refreshVersionInfo();
    }

    /**
     * Copies presenter state and stored device info into the views. Any exception is logged, and
     * the views not yet reached keep their old values.
     */
    public void refreshVersionInfo() {
        try {
            appUpdateInfo = ((UpdateCheckPresenter) presenter).getAppUpdateInfo();
            if (appUpdateInfo != null && appUpdateInfo.hasVersion()) {//需要更新
                appUpdateBadge.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row does not shift
                // when it toggles.
                appUpdateBadge.setVisibility(View.INVISIBLE);
            }

            // Each getConnectedDeviceInfo call is a fresh lookup. The firmware text becomes "V"
            // plus the formatted version, or empty when no device record exists.
            if (getConnectedDeviceInfo() != null) {
                String version = getConnectedDeviceInfo().getFWInfoBean().getVersionOutFormat();
                firmwareVersionText.setText("V" + version);
            } else {
                firmwareVersionText.setText("");
            }

            firmwareUpdateInfo = ((UpdateCheckPresenter) presenter).getFirmwareUpdateInfo();
            if (firmwareUpdateInfo != null && firmwareUpdateInfo.hasVersion()) {//需要更新
                firmwareUpdateBadge.setVisibility(View.VISIBLE);
            } else {
                firmwareUpdateBadge.setVisibility(View.INVISIBLE);
            }

            // The MCU, DSP and camera lines show fixed strings, and the fw/hw lines show values
            // saved under test keys. The build line shows the default base URL. The device-type
            // row appears only when getDevelopType returns 1003.
            if (ConstantService.isDebug) {
                String fWInfo = ComponentManager.getInstance(getContext()).getString("test_fw_info");
                String hWInfo = ComponentManager.getInstance(getContext()).getString("test_hw_info");

                debugRow.setVisibility(View.VISIBLE);
                mcuVersionText.setText("02.07.03.02");
                dspVersionText.setText("02.07.03.02");
                fwInfoText.setText(fWInfo);
                hwInfoText.setText(hWInfo);
                buildInfoText.setText(RetrofitHelper.getDefaultBaseUrl());
                if(ConstantService.getDevelopType() == 1003){
                    devTypeRow.setVisibility(View.VISIBLE);
                } else {
                    devTypeRow.setVisibility(View.GONE);
                }
                cameraVersionText.setText("02.07.03.02");
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    @Override
    public void initListener () {
        appUpdateRow.setOnClickListener(this);
        firmwareUpdateRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Repeated taps are dropped, so a double tap does not start two checks.
            if (isRapidClick()) {
                return;
            }

            int id = v.getId();
            switch (id) {
                case R.id.ll_update_app://检查APP更新
                    checkAppUpdate();
                    break;
                case R.id.ll_update_firmware:
                    Log.e("llcTest0916", "------------onClick ll_update_firmware:");
                    // When known firmware info has a version and its local file exists with a
                    // matching MD5, compared case-insensitively, the update screen opens without a
                    // new check. A missing file, an MD5 mismatch or no update info runs
                    // checkFirmwareUpdate instead.
                    if (firmwareUpdateInfo != null && firmwareUpdateInfo.hasVersion()) {
                        //本地固件文件存在且MD5一致时直接进入升级页面
                        String fileName = firmwareUpdateInfo.getFilePathLocal();
                        File file0 = new File(fileName);
                        String md5 ="";
                        // The MD5 is computed only for an existing file; a missing file also fails
                        // the isFileExists test below.
                        if(file0.exists()){
                            try {
                                md5 = StringEncryptor.getFileMd5(new File(fileName));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        if (FileUtils.isFileExists(fileName)
                                && firmwareUpdateInfo.getMd5().toLowerCase().equals(md5.toLowerCase())) {
                            openActivity(UpdateFirmwareActivity.class);
                        } else {
                            Log.e("llcTest0916", "------------onClick gotoUpdateFirmware:");
                            checkFirmwareUpdate();
                        }
                    } else {
                        Log.e("llcTest0916", "------------onClick gotoUpdateFirmware111:");
                        checkFirmwareUpdate();
                    }
                    break;
                default:
                    break;
            }


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
