package com.android.commonbase.Utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断。
 */
public class NotchUtils {
    /**
     * True when the window reports a display cutout (API 28 and later); false before the window
     * is attached.
     */
    public static boolean hasNotch(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT < 28 || activity == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
