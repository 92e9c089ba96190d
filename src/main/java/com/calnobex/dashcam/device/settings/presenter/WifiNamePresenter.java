/*
 * Renames the device's Wi-Fi and then reconnects the phone to it. connectWifi starts the page's
 * task helper and, on a pool thread after DialogUtils.checkConnection passes, sends the name with
 * DeviceRequestSet.setWifiName. On success the name is stored under "wifi_name" and
 * setWifiReconnect is called. The thread then sleeps, calls WifiReconnector.reconnectDeviceWifi,
 * and posts hideLoading and submit(success) to the UI thread, in that order.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.DeviceNameEditPage2;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;

public class WifiNamePresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to DeviceNameEditPage2; it receives hideLoading and submit.
     */
    private DeviceNameEditPage2 wifiNamePage;

    public WifiNamePresenter(T t) {
        super(t);
        this.wifiNamePage = (DeviceNameEditPage2) t;
    }

    /**
     * The wait and the phone-side reconnect run whether or not the rename succeeded, so the page
     * always waits about 6 s before submit.
     */
    public void connectWifi(String wifiName) {
        try {
            this.wifiNamePage.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(WifiNamePresenter.this.view.getActivity(), WifiNamePresenter.this.view.getContext())) {
                        boolean success = DeviceRequestSet.setWifiName(wifiName);
                        if (success) {
                            // Stored only after setWifiName returns true; setWifiReconnect is
                            // likewise skipped on failure.
                            AppApplication.getInstance().getComponent().putString("wifi_name", wifiName);
                            DeviceRequestSet.setWifiReconnect();
                        }

                        // Give the device time to restart its access point
                        try {
                            // hideLoading is posted only after this wait and the reconnect.
                            Thread.sleep(6000L);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the trace is printed and the
                            // reconnect still runs.
                            e.printStackTrace();
                        }

                        WifiReconnector.reconnectDeviceWifi(WifiNamePresenter.this.view.getContext());
                        WifiNamePresenter.this.wifiNamePage.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiNamePresenter.this.wifiNamePage.hideLoading();
                                WifiNamePresenter.this.wifiNamePage.submit(success);
                            }
                        });
                    } else {
                        WifiNamePresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiNamePresenter.this.view.hideLoading();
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
