/*
 * Returns device facts from Build constants and from the context's resources: brand, model,
 * Android release, primary locale and display size in pixels.
 */
package com.android.commonbase.Utils.Utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 手机信息：品牌、型号、系统版本、语言、分辨率。
 */
public class PhoneInfoUtils {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static Locale getLocale(Context context) {
        // getLocales needs API 24 or later; index 0 is the user's first preferred locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * Width x height in pixels, e.g. "1080x2340".
     */
    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
