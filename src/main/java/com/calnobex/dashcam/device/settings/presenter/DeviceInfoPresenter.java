/*
 * Fetches device details on a pool thread and pushes them to the info page in up to two setInfo
 * calls. The provider's DeviceInfoBean supplies the device number and a version string built as
 * "V" plus MediaUtils.formatDate of the firmware version. The page first gets these with an empty
 * card size, then again with the TF card size from DeviceRequest.getTFStorage. When the bean or
 * its firmware part is null, neither call happens.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Bean.APP.DeviceInfoBean;
import com.calnobex.dashcam.Bean.Device.Common.CoDeviceTFStorageCountBean;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceInfoPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.MediaUtils;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.ui.provider.DeviceInfoProvider;

/**
 * Loads firmware and storage details. The view passed in must be a DeviceInfoPage, or the
 * constructor cast throws ClassCastException.
 */
public class DeviceInfoPresenter<T extends BaseView> extends BasePresenter {

    private DeviceInfoProvider deviceInfoProvider;

    private DeviceInfoPage deviceInfoView;

    public DeviceInfoPresenter(T t) {
        super(t);
        this.deviceInfoView = (DeviceInfoPage) t;
        // Created once here and reused by every loadDeviceInfo call.
        this.deviceInfoProvider = new DeviceInfoProvider(this.view.getContext());
    }

    public void loadDeviceInfo() {
        try {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    // Both setInfo calls below run on the pool thread, not through runOnUiThread.
                    DeviceInfoBean deviceInfo = DeviceInfoPresenter.this.deviceInfoProvider.getDeviceInfo();
                    if (deviceInfo != null && deviceInfo.getFWInfoBean() != null) {
                        String deviceNum = deviceInfo.getFWInfoBean().getFirmDeviceNum();
                        String version = "V" + MediaUtils.formatDate(deviceInfo.getFWInfoBean().getFirmVersionOut());
                        DeviceInfoPresenter.this.deviceInfoView.setInfo(deviceNum, version, "");
                    }

                    // Requested even when the first step was skipped, but used only if the
                    // firmware info is present too. The second setInfo repeats the first values
                    // with the card size filled in.
                    CoDeviceTFStorageCountBean storage = DeviceRequest.getTFStorage();
                    if (storage != null && deviceInfo != null && deviceInfo.getFWInfoBean() != null) {
                        String cardSize = storage.getCard_Size();
                        String deviceNum = deviceInfo.getFWInfoBean().getFirmDeviceNum();
                        String version = "V" + MediaUtils.formatDate(deviceInfo.getFWInfoBean().getFirmVersionOut());
                        DeviceInfoPresenter.this.deviceInfoView.setInfo(deviceNum, version, cardSize);
                    }

                }
            });
        } catch (Exception e) {
            // Covers starting the Runnable only; the Runnable body has no handler of its own.
            ExceptionLogger.logException(e);
        }

    }
}
