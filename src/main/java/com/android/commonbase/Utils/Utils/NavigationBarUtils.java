/*
 * Sets the decor view's system UI flags to enter or leave immersive full screen; neither method
 * uses the activity argument.
 */
package com.android.commonbase.Utils.Utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * 导航栏显示与隐藏。
 */
public class NavigationBarUtils {
    public static void hideNavigationBar(Activity activity, Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Shows the navigation bar again, with the layout kept stable.
     */
    public static void setNavigationBarStable(Activity activity, Window window) {
        // Because setSystemUiVisibility replaces all flags, setting only this one clears the hide,
        // immersive and fullscreen flags that hideNavigationBar set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
