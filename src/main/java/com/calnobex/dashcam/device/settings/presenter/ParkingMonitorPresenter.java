/*
 * Sends one integer setting to the device off the UI thread and reports the result to a
 * ParkingView. setParkingMonitor starts the view's task helper and queues a Runnable. After
 * DialogUtils.checkConnection passes, DeviceRequestSet.setLongDriver receives value only when the
 * app's video resolution equals ProtocolCodes.resultFailCode, and setState gets the boolean on the
 * pool thread. A failed check posts hideLoading to the UI thread instead.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ParkingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class ParkingMonitorPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's component cast to ParkingView; any other type makes the constructor throw
     * ClassCastException.
     */
    private ParkingView parkingView;

    public ParkingMonitorPresenter(BaseUiComponent component) {
        super(component);
        this.parkingView = (ParkingView) component;
    }

    public void setParkingMonitor(int value) {
        try {
            this.parkingView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(ParkingMonitorPresenter.this.view.getActivity(), ParkingMonitorPresenter.this.view.getContext())) {
                        boolean success = false;
                        // Otherwise success stays false and no request is sent.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setLongDriver(value);
                        }

                        ParkingMonitorPresenter.this.parkingView.setState(success);
                    } else {
                        ParkingMonitorPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ParkingMonitorPresenter.this.view.hideLoading();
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
