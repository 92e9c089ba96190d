/*
 * Sets the device's Wi-Fi password from WifiPwdInputPage and then reconnects the phone.
 * saveWifiPassword starts the page's task helper and, on a pool thread after
 * DialogUtils.checkConnection passes, sends the password with DeviceRequestSet.setWifiPassword. On
 * success the password is stored under "wifi_pwd" and setWifiReconnect is called. The thread then
 * sleeps 6000 ms, reconnects through WifiReconnector, and posts hideLoading and submit(success) to
 * the UI thread; a failed check posts hideLoading alone.
 */
package com.calnobex.dashcam.device.settings.presenter;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.UI.Device.DeviceSet.option.WifiPwdInputPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.helper.WifiReconnector;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceRequestSet;
import com.calnobex.dashcam.device.request.DialogUtils;

public class WifiPasswordSavePresenter<T extends BaseView> extends BasePresenter {

    /**
     * The constructor's view cast to WifiPwdInputPage; it receives hideLoading and submit.
     */
    private WifiPwdInputPage wifiPwdInputPage;

    public WifiPasswordSavePresenter(T t) {
        super(t);
        this.wifiPwdInputPage = (WifiPwdInputPage) t;
    }

    public void saveWifiPassword(String password) {
        try {
            this.wifiPwdInputPage.getTaskHelper().start();
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    if (DialogUtils.checkConnection(WifiPasswordSavePresenter.this.view.getActivity(), WifiPasswordSavePresenter.this.view.getContext())) {
                        boolean success = DeviceRequestSet.setWifiPassword(password);
                        if (success) {
                            // Stored only after setWifiPassword returns true; setWifiReconnect is
                            // likewise skipped on failure.
                            AppApplication.getInstance().getComponent().putString("wifi_pwd", password);
                            DeviceRequestSet.setWifiReconnect();
                        }

                        // Give the device time to restart its access point
                        try {
                            // A fixed 6000 ms on the pool thread, with no check of the device's
                            // platform.
                            Thread.sleep(6000L);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the trace is printed and the
                            // reconnect still runs.
                            e.printStackTrace();
                        }

                        // Runs whether or not the device accepted the password, before
                        // submit is posted to the UI thread.
                        WifiReconnector.reconnectDeviceWifi(WifiPasswordSavePresenter.this.view.getContext());
                        WifiPasswordSavePresenter.this.wifiPwdInputPage.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiPasswordSavePresenter.this.wifiPwdInputPage.hideLoading();
                                WifiPasswordSavePresenter.this.wifiPwdInputPage.submit(success);
                            }
                        });
                    } else {
                        WifiPasswordSavePresenter.this.view.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                WifiPasswordSavePresenter.this.view.hideLoading();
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
