/*
 * Renames the device from the name edit page. renameDevice starts the page's task helper and does
 * the work on a pool thread once DialogUtils.checkConnection passes. A device that DeviceHandle
 * reports as legacy has the name stored only through AppDataManager. Any other device is sent the
 * name with DeviceRequestSet.setDeviceName, and the name is stored locally only when that call
 * returns true. If the check fails, only hideLoading is posted.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Data.Data.AppDataManager;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceNameEditPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;

public class DeviceNamePresenter<T extends BaseView> extends BasePresenter {

    /**
     * The view passed to the constructor, cast to DeviceNameEditPage; a view of any other type
     * makes the cast throw ClassCastException.
     */
    private DeviceNameEditPage deviceNamePage;

    public DeviceNamePresenter(T t) {
        super(t);
        this.deviceNamePage = (DeviceNameEditPage) t;
    }

    /**
     * name is captured by the Runnable and used as given for both the device request and the local
     * store; it is not trimmed or checked here. Example: on a non-legacy device whose
     * setDeviceName returns false, nothing is stored and onResult(false) is posted.
     */
    public void renameDevice(String name) {
        try {
            this.deviceNamePage.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(DeviceNamePresenter.this.view.getActivity(), DeviceNamePresenter.this.view.getContext())) {
                        // Both branches finish the same way: loading is hidden and a boolean goes
                        // to onResult, both on the UI thread.
                        if (DeviceHandle.getInstance().isLegacyDevice()) {
                            // Legacy devices only keep the name locally
                            boolean saved = AppDataManager.getInstance(DeviceNamePresenter.this.view.getContext()).setDeviceName(name);
                            DeviceNamePresenter.this.deviceNamePage.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    DeviceNamePresenter.this.deviceNamePage.hideLoading();
                                    DeviceNamePresenter.this.deviceNamePage.onResult(saved);
                                }
                            });
                        } else {
                            // The page is updated only after setDeviceName returns.
                            boolean success = DeviceRequestSet.setDeviceName(name);
                            if (success) {
                                // The result of the local save is ignored here. onResult
                                // reports the device's answer.
                                AppDataManager.getInstance(DeviceNamePresenter.this.view.getContext()).setDeviceName(name);
                            }
                            DeviceNamePresenter.this.deviceNamePage.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    DeviceNamePresenter.this.deviceNamePage.hideLoading();
                                    DeviceNamePresenter.this.deviceNamePage.onResult(success);
                                }
                            });
                        }
                    } else {
                        // Without a connection, onResult is never called. The page only has
                        // its loading cleared.
                        DeviceNamePresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                DeviceNamePresenter.this.view.hideLoading();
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
