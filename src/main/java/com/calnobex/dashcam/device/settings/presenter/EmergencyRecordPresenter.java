/*
 * Applies an integer value through DeviceRequestSet.setResolution on a pool thread and reports the
 * outcome to a ParkingView. When the app's video resolution equals ProtocolCodes.resultFailCode,
 * the value is sent at once. Otherwise DeviceHandle.canStopRecord must return true first, and a
 * false result skips the request. In both connected paths the "is_stop_record_before" flag is then
 * cleared and setState gets the result, while a failed connection check only posts hideLoading.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.ParkingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

/**
 * Changes the setting behind the emergency record view. The view must implement
 * ParkingView, or the constructor cast throws ClassCastException.
 */
public class EmergencyRecordPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to ParkingView; it receives setState with the outcome.
     */
    private ParkingView emergencyRecordView;

    public EmergencyRecordPresenter(T t) {
        super(t);
        this.emergencyRecordView = (ParkingView) t;
    }

    /**
     * value goes unchanged to setResolution. Example: with a resolution other than
     * ProtocolCodes.resultFailCode and canStopRecord returning false, setResolution is never
     * called and setState(false) follows.
     */
    public void toggleEmergencyRecord(int value) {
        try {
            this.emergencyRecordView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(EmergencyRecordPresenter.this.view.getActivity(), EmergencyRecordPresenter.this.view.getContext())) {
                        boolean success;
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setResolution(value);
                        } else {
                            // Recording has to be stopped before the setting can be changed
                            success = DeviceHandle.getInstance().canStopRecord();
                            if (success) {
                                success = DeviceRequestSet.setResolution(value);
                            }
                        }

                        // Cleared after every connected attempt, whichever branch ran and whatever
                        // the result.
                        EmergencyRecordPresenter.this.appApplication.getComponent().putBoolean("is_stop_record_before", false);
                        // Runs on the pool thread, unlike hideLoading below, which is posted to
                        // the UI thread.
                        EmergencyRecordPresenter.this.emergencyRecordView.setState(success);
                    } else {
                        EmergencyRecordPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                EmergencyRecordPresenter.this.view.hideLoading();
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            // Covers only starting the task helper and queueing the Runnable.
            ExceptionLogger.logException(e);
        }

    }
}
