/*
 * Drives the device-connect screen. connect() shows state 1001, then checks on a pool thread
 * whether the device is ready and pads that wait to at least one second. On success it posts state
 * 1002 to the UI thread. On failure it posts state 1003 and then sends a diagnostic request whose
 * result goes only to analytics. The page is the constructor's view cast to DeviceConnectPage, and
 * every state change after the check goes through that page's activity.
 */
package com.calnobex.dashcam.devicesettings;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.UI.Device.Impl.DeviceConnectPage;
import com.calnobex.dashcam.Utils.Base.BasePresenter;
import com.calnobex.dashcam.Utils.Base.BaseView;
import com.calnobex.dashcam.analytics.Analytics;
import com.calnobex.dashcam.config.CommandUrls;
import com.calnobex.dashcam.device.request.DeviceHandle;
import com.calnobex.dashcam.device.request.DeviceRequest;
import com.calnobex.dashcam.common.log.ExceptionLogger;

public class DeviceConnectPresenter<T extends BaseView> extends BasePresenter {

    /**
     * Holds the constructor's view cast to DeviceConnectPage, so a view of any other type makes
     * the constructor throw ClassCastException.
     */
    private DeviceConnectPage device;

    public DeviceConnectPresenter(T view) {
        super(view);
        device = (DeviceConnectPage) view;
    }

    public void connect() {

        device.showState(1001);

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                long startTime = System.currentTimeMillis();
                boolean connect = DeviceHandle.getInstance().isDeviceReady();

                long endTime = System.currentTimeMillis();
                long interval = endTime - startTime;
                // keep the connecting state visible for at least one second
                if(interval < 1000) {
                    try {
                        // For example, a check that takes 300 ms sleeps 700 ms, and a check of
                        // 1000 ms or more skips the sleep. The difference here is always under
                        // 1000, so the int cast keeps it exact.
                        Thread.sleep((int)(1000 - interval));
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                if (!connect) {
                    retryConnect();
                } else {
                    onConnected();
                }
            }
        });
    }


    private void retryConnect() {

        device.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                device.showState(1003);

                // 重试
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This runs on a pool thread because the GET can block for up to the
                            // 2000 ms timeout. Its result feeds only analytics and never changes
                            // the shown state. A reply longer than 160 characters is cut to its
                            // first 160. Any exception, including a null reply reaching length(),
                            // is tracked as the error event instead.
                            String cameraInfo = DeviceRequest.httpGetWithTimeout(CommandUrls.cmd3016Url,
                                    2000);
                            String logInfo = "connect fail retry result:" + (cameraInfo.length() > 160 ?
                                    cameraInfo.substring(0, 160) : cameraInfo);
                            Analytics.trackEvent(logInfo);
                        } catch (Exception e) {
                            Analytics.trackEvent("connect fail retry error");
                            ExceptionLogger.logException(e);
                        }
                    }
                });
            }
        });
    }

    private void onConnected() {
        device.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                device.showState(1002);
            }
        });
    }
}
