package com.android.commonbase.Utils.Utils;

import java.util.Locale;

/**
 * 数字格式化与解析。
 */
public class NumberUtils {
    /**
     * One decimal, e.g. 6.213712 gives "6.2".
     */
    public static String format(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * Drops leading zeros of a version group, e.g. "01" gives "1" and "10" gives "10".
     */
    public static String formatNumber(String str) {
        return String.valueOf(Integer.parseInt(str.trim()));
    }

    public static int parseNumber(String str) {
        return Integer.parseInt(str.trim());
    }
}
