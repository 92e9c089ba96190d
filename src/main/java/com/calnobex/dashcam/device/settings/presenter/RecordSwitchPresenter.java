/*
 * Sends one integer setting to the device off the UI thread and reports the result to a
 * ConnectionView. setRecordSwitch starts the view's task helper and queues a Runnable. After
 * DialogUtils.checkConnection passes, DeviceRequestSet.setAutoShutdown receives value only when
 * the app's video resolution equals ProtocolCodes.resultFailCode, and setState gets the boolean on
 * the pool thread. A failed check posts hideLoading to the UI thread instead.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ConnectionView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class RecordSwitchPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's component cast to ConnectionView; any other type makes the constructor
     * throw ClassCastException.
     */
    private ConnectionView connectionView;

    public RecordSwitchPresenter(BaseUiComponent component) {
        super(component);
        this.connectionView = (ConnectionView) component;
    }

    public void setRecordSwitch(int value) {
        try {
            this.connectionView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(RecordSwitchPresenter.this.view.getActivity(), RecordSwitchPresenter.this.view.getContext())) {
                        boolean success = false;
                        // Otherwise success stays false and no request is sent.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setAutoShutdown(value);
                        }

                        RecordSwitchPresenter.this.connectionView.setState(success);
                    } else {
                        RecordSwitchPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                RecordSwitchPresenter.this.view.hideLoading();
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
