package com.calnobex.dashcam.helper;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.android.commonbase.utils.component.ComponentManager;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.device.request.DeviceHandle;

/**
 * The dashcam's Wi-Fi has no internet. Before a cloud request the app leaves it
 * (disconnectDeviceWifiAsync) and marks is_auto_disconnect_devicewifi; it goes back when done.
 */
public class WifiReconnector {

    public interface WifiCallback {
        default void onStart() {
        }

        default void onFinish() {
        }

        default void onComplete() {
        }
    }

    /**
     * On the pool: onStart, leave the dashcam's Wi-Fi if the phone is on it, then onFinish and
     * onComplete. callback may be null.
     */
    public static void disconnectDeviceWifiAsync(Activity activity, final Context context, final WifiCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onStart();
                    }
                    if (DeviceHandle.getInstance().isWifiDevice()) {
                        ComponentManager.getInstance(context).putBoolean("is_auto_disconnect_devicewifi", true);
                        getWifiManager(context).disconnect();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                if (callback != null) {
                    callback.onFinish();
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Joins the last Wi-Fi again, which is the dashcam's after a disconnect.
     */
    public static void reconnectDeviceWifi(Context context) {
        try {
            ComponentManager.getInstance(context).putBoolean("is_auto_disconnect_devicewifi", false);
            getWifiManager(context).reconnect();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Reconnects only when the app itself left the dashcam's Wi-Fi.
     */
    public static void reconnectDeviceWifiIfNeeded() {
        Context context = AppApplication.getInstance();
        if (ComponentManager.getInstance(context).getBoolean("is_auto_disconnect_devicewifi")) {
            reconnectDeviceWifi(context);
        }
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
