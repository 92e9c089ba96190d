/*
 * Sends a mode and an on/off flag through DeviceRequestSet.setWatermarkSwitch on a pool thread and
 * reports to a DeviceTestView through setLoading. Turning the flag on sends the request at once.
 * Turning it off sends directly when the app's video resolution equals
 * ProtocolCodes.resultFailCode, and otherwise only after DeviceHandle.canStopRecord returns true;
 * the "is_stop_record_before" flag is then cleared. A failed connection check posts hideLoading
 * alone.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.view.DeviceTestView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class RecordModePresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to DeviceTestView; setLoading, not setState, takes the result.
     */
    private DeviceTestView deviceTestView;

    public RecordModePresenter(T t) {
        super(t);
        this.deviceTestView = (DeviceTestView) t;
    }

    /**
     * Example: setRecordMode(m, false) with a different resolution and canStopRecord returning
     * false sends nothing and passes false to setLoading. setRecordMode(m, true) skips both the
     * resolution check and the flag.
     */
    public void setRecordMode(int mode, boolean enabled) {
        try {
            this.deviceTestView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(RecordModePresenter.this.view.getActivity(), RecordModePresenter.this.view.getContext())) {
                        boolean success;
                        if (enabled) {
                            success = DeviceRequestSet.setWatermarkSwitch(mode, enabled);
                        } else {
                            if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                                success = DeviceRequestSet.setWatermarkSwitch(mode, enabled);
                            } else {
                                // Recording has to be stopped before the setting can be changed
                                success = DeviceHandle.getInstance().canStopRecord();
                                if (success) {
                                    success = DeviceRequestSet.setWatermarkSwitch(mode, enabled);
                                }
                            }

                            // Reached only when enabled is false, whatever the result.
                            RecordModePresenter.this.appApplication.getComponent().putBoolean("is_stop_record_before", false);
                        }

                        RecordModePresenter.this.deviceTestView.setLoading(success);
                    } else {
                        RecordModePresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                RecordModePresenter.this.view.hideLoading();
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
