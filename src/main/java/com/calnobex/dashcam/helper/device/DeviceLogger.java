package com.calnobex.dashcam.helper.device;

import com.android.commonbase.log.LogTag;
import com.android.commonbase.log.Logger;

public class DeviceLogger {
    /**
     * Writes the message to the common Logger under the device type.
     */
    public static void log(String msg) {
        Logger.error(msg, LogTag.deviceType);
    }
}
