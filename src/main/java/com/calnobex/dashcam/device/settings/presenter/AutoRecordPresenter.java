/*
 * Sends one integer setting to the device off the UI thread and reports the result to a
 * RecordingView. setAutoRecord starts the view's task helper and then queues a Runnable that first
 * runs DialogUtils.checkConnection. If that passes, DeviceRequestSet.setFlicker is called only
 * when the app's video resolution equals ProtocolCodes.resultFailCode, and setState receives the
 * boolean on the pool thread. If the check fails, only hideLoading is posted to the UI thread.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.MvpBase.UIBase.BaseUiComponent;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.RecordingView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;
import com.calnobex.dashcam.config.ProtocolCodes;

public class AutoRecordPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's component cast to RecordingView; a component of any other type makes the
     * constructor throw ClassCastException.
     */
    private RecordingView recordingView;

    public AutoRecordPresenter(BaseUiComponent component) {
        super(component);
        this.recordingView = (RecordingView) component;
    }

    public void setAutoRecord(int value) {
        try {
            this.recordingView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(AutoRecordPresenter.this.view.getActivity(), AutoRecordPresenter.this.view.getContext())) {
                        boolean success = false;
                        // When the resolution differs, no request goes out and setState gets
                        // false.
                        if (AppApplication.getInstance().getVideoResolution() == ProtocolCodes.resultFailCode) {
                            success = DeviceRequestSet.setFlicker(value);
                        }

                        AutoRecordPresenter.this.recordingView.setState(success);
                    } else {
                        AutoRecordPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                AutoRecordPresenter.this.view.hideLoading();
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            // Covers starting the task helper and queueing the Runnable; the Runnable body has no
            // handler of its own.
            ExceptionLogger.logException(e);
        }

    }
}
