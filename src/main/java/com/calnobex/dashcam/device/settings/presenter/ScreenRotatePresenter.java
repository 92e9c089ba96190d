/*
 * Sends one integer through DeviceRequestSet.setGsensorLevel on a pool thread and reports the
 * result to a SettingsView. toggleScreenRotate starts the view's task helper. Once
 * DialogUtils.checkConnection passes, the request is sent with no resolution check, and setState
 * receives the boolean on the pool thread. A failed check posts hideLoading to the UI thread.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.UI.Device.DeviceSet.callbacks.SettingsView;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;

public class ScreenRotatePresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to SettingsView; another type makes the cast throw
     * ClassCastException.
     */
    private SettingsView settingsView;

    public ScreenRotatePresenter(T t) {
        super(t);
        this.settingsView = (SettingsView) t;
    }

    public void toggleScreenRotate(int value) {
        try {
            this.settingsView.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(ScreenRotatePresenter.this.view.getActivity(), ScreenRotatePresenter.this.view.getContext())) {
                        // value goes to the device unchanged, with no range check here.
                        boolean success = DeviceRequestSet.setGsensorLevel(value);
                        ScreenRotatePresenter.this.settingsView.setState(success);
                    } else {
                        ScreenRotatePresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                ScreenRotatePresenter.this.view.hideLoading();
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
