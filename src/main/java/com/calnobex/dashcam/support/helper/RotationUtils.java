package com.calnobex.dashcam.support.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system auto-rotate switch.
 */
public class RotationUtils {

    /**
     * True when the user has turned on auto-rotate in the system settings. An unreadable setting
     * counts as off.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
