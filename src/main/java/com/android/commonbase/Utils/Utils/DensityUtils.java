/*
 * Converts between dp and pixels with the display density of the context's resources; dpToPx only
 * forwards to dp2px.
 */
package com.android.commonbase.Utils.Utils;

import android.content.Context;

/**
 * dp 与 px 换算。
 */
public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive result to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
