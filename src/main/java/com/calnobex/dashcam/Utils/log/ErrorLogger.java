/*
 * Hands any caught exception, unchanged, to the shared Logger's logException.
 */
package com.calnobex.dashcam.Utils.log;

import com.android.commonbase.log.Logger;

public class ErrorLogger {
    public static void log(Exception e) {
        Logger.logException(e);
    }
}
