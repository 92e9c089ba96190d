/*
 * The static log(String) has an empty body, so calling it has no effect.
 */
package com.calnobex.dashcam.device.request;

public class DebugLog {
    public static void log(String s) {
    }
}
