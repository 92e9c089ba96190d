/*
 * Applies an integer value through DeviceRequestSet.setLoopRecordTime on a pool thread and reports
 * the outcome to a WifiView. When the app's video resolution equals ProtocolCodes.resultFailCode,
 * the value is sent at once. Otherwise DeviceHandle.canStopRecord must return true first, and a
 * false result skips the request. Either way the "is_stop_record_before" flag is then cleared and
 * setState gets the result, while a failed connection check only posts hideLoading.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.WifiView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class RecordStopPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to WifiView; it receives setState with the outcome.
     */
    private WifiView wifiView;

    public RecordStopPresenter(T t) {
        super(t);
        this.wifiView = (WifiView) t;
    }

    /**
     * value goes unchanged to setLoopRecordTime. Example: with a different resolution and
     * canStopRecord returning false, no request is sent and setState(false) follows.
     */
    public void toggleStopRecord(int value) {
        try {
            this.wifiView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(RecordStopPresenter.this.view.getActivity(), RecordStopPresenter.this.view.getContext())) {
                        boolean success;
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setLoopRecordTime(value);
                        } else {
                            // Recording has to be stopped before the setting can be changed
                            success = DeviceHandle.getInstance().canStopRecord();
                            if (success) {
                                success = DeviceRequestSet.setLoopRecordTime(value);
                            }
                        }

                        // Cleared after every connected attempt, whichever branch ran and whatever
                        // the result.
                        RecordStopPresenter.this.appApplication.getComponent().putBoolean("is_stop_record_before", false);
                        RecordStopPresenter.this.wifiView.setState(success);
                    } else {
                        RecordStopPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                RecordStopPresenter.this.view.hideLoading();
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
