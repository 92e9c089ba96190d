/*
 * Forwards exceptions to the shared Logger; log and logException have the same effect.
 */
package com.calnobex.dashcam.common.log;

import com.android.commonbase.log.Logger;

public class ExceptionLogger {
    public static void logException(Exception e) {
        Logger.logException(e);
    }

    public static void log(Exception e) {
        logException(e);
    }
}
