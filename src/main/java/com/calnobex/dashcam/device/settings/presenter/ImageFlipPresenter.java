/*
 * Sends one integer setting to the device off the UI thread and reports the result to a
 * FirmwareView. toggleImageFlip starts the view's task helper and queues a Runnable. After
 * DialogUtils.checkConnection passes, DeviceRequestSet.setScreenProtect receives value only when
 * the app's video resolution equals ProtocolCodes.resultFailCode, and setState gets the boolean on
 * the pool thread. A failed check posts hideLoading to the UI thread instead.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.FirmwareView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class ImageFlipPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's component cast to FirmwareView; any other type makes the constructor throw
     * ClassCastException.
     */
    private FirmwareView firmwareView;

    public ImageFlipPresenter(BaseUiComponent component) {
        super(component);
        this.firmwareView = (FirmwareView) component;
    }

    public void toggleImageFlip(int value) {
        try {
            this.firmwareView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(ImageFlipPresenter.this.view.getActivity(), ImageFlipPresenter.this.view.getContext())) {
                        boolean success = false;
                        // Otherwise success stays false and no request is sent.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setScreenProtect(value);
                        }

                        ImageFlipPresenter.this.firmwareView.setState(success);
                    } else {
                        ImageFlipPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ImageFlipPresenter.this.view.hideLoading();
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            // Covers starting the task helper and queueing the Runnable only.
            ExceptionLogger.logException(e);
        }

    }
}
