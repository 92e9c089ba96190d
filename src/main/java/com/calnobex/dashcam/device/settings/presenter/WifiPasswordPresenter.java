/*
 * Changes the device's Wi-Fi password from WifiPwdSetPage and then reconnects the phone. On a pool
 * thread, once DialogUtils.checkConnection passes, the password goes to
 * DeviceRequestSet.setWifiPassword. On success it is stored under "wifi_pwd", the page is marked
 * saved, and setWifiReconnect is called. The thread then waits 6000 ms for a device that
 * DeviceHandle reports as new-platform and 1000 ms otherwise, runs
 * WifiReconnector.reconnectDeviceWifi, and posts hideLoading and submit(success) to the UI thread.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.WifiPwdSetPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;

public class WifiPasswordPresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to WifiPwdSetPage; another type makes the cast throw
     * ClassCastException.
     */
    private WifiPwdSetPage wifiPwdSetPage;

    public WifiPasswordPresenter(T t) {
        super(t);
        this.wifiPwdSetPage = (WifiPwdSetPage) t;
    }

    /**
     * The wait and the reconnect run whether or not the device accepted the password. Example: on
     * a device that is not new-platform, with a rejected password, nothing is stored, markSaved is
     * skipped, and submit(false) follows after about 1 s.
     */
    public void changeWifiPassword(String password) {
        try {
            this.wifiPwdSetPage.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(WifiPasswordPresenter.this.view.getActivity(), WifiPasswordPresenter.this.view.getContext())) {
                        boolean success = DeviceRequestSet.setWifiPassword(password);
                        if (success) {
                            AppApplication.getInstance().getComponent().putString("wifi_pwd", password);
                            // Called on the pool thread, before the wait, not through
                            // runOnUiThread.
                            WifiPasswordPresenter.this.wifiPwdSetPage.markSaved();
                            DeviceRequestSet.setWifiReconnect();
                        }

                        // Give the device time to restart its access point
                        try {
                            if (DeviceHandle.getInstance().isNewPlatformDevice()) {
                                Thread.sleep(6000L);
                            } else {
                                Thread.sleep(1000L);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the trace is printed and the
                            // reconnect still runs.
                            e.printStackTrace();
                        }

                        WifiReconnector.reconnectDeviceWifi(WifiPasswordPresenter.this.view.getContext());
                        WifiPasswordPresenter.this.wifiPwdSetPage.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiPasswordPresenter.this.wifiPwdSetPage.hideLoading();
                                WifiPasswordPresenter.this.wifiPwdSetPage.submit(success);
                            }
                        });
                    } else {
                        WifiPasswordPresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiPasswordPresenter.this.view.hideLoading();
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
