/*
 * Reads the orientation from the activity's current configuration and sets or clears the window's
 * fullscreen flag, which hides the status bar.
 */
package com.android.commonbase.Utils.Utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 屏幕方向与全屏。
 */
public class OrientationUtils {
    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            // addFlags and clearFlags change only FLAG_FULLSCREEN and leave the window's other
            // flags as they were.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
