/*
 * Sends one integer setting to the device off the UI thread and reports the result to a LockView.
 * setLoopRecord starts the view's task helper and queues a Runnable. After
 * DialogUtils.checkConnection passes, DeviceRequestSet.setLanguage receives value only when the
 * app's video resolution equals ProtocolCodes.resultFailCode, and setState gets the boolean on the
 * pool thread. A failed check posts hideLoading to the UI thread instead.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.LockView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class LoopRecordPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's component cast to LockView; any other type makes the constructor throw
     * ClassCastException.
     */
    private LockView lockView;

    public LoopRecordPresenter(BaseUiComponent component) {
        super(component);
        this.lockView = (LockView) component;
    }

    public void setLoopRecord(int value) {
        try {
            this.lockView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(LoopRecordPresenter.this.view.getActivity(), LoopRecordPresenter.this.view.getContext())) {
                        boolean success = false;
                        // Otherwise success stays false and no request is sent.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setLanguage(value);
                        }

                        LoopRecordPresenter.this.lockView.setState(success);
                    } else {
                        LoopRecordPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                LoopRecordPresenter.this.view.hideLoading();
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
