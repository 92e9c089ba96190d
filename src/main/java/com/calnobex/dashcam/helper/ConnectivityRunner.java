/*
 * Decides on a pool thread whether an action may go ahead and reports the verdict through the
 * given callback. On Wi-Fi, the device handle's support check decides the verdict; off Wi-Fi, the
 * check always passes.
 */
package com.calnobex.dashcam.helper;

import com.android.commonbase.Utils.Utils.CheckCallback;
import com.android.commonbase.Utils.Utils.NetworkUtils;
import com.android.commonbase.Utils.Utils.ThreadPoolManager;
import com.calnobex.dashcam.common.log.ExceptionLogger;
import com.calnobex.dashcam.Global.AppApplication;
import com.calnobex.dashcam.device.request.DeviceHandle;

public class ConnectivityRunner {

    public static void runIfOnline(final CheckCallback callback, int delayInMilliseconds) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callbacks fire on the pool thread, not the caller's thread, so UI work
                    // inside them has to be posted back.
                    if (NetworkUtils.isWifiConnected(AppApplication.getInstance().getApplicationContext())) {
                        if (DeviceHandle.getInstance().isSupportedDevice()) {
                            callback.onPass();
                        } else {
                            callback.onFail();
                        }
                    } else {
                        callback.onPass();
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown from inside onPass, ends in onFail, so
                    // one callback can receive both calls.
                    callback.onFail();
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

}
