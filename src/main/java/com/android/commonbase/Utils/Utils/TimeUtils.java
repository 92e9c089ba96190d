package com.android.commonbase.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与时长计算。
 */
public class TimeUtils {
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Minutes from start to end, negative when end is earlier.
     */
    public static long diff(String start, String end, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return (format.parse(end).getTime() - format.parse(start).getTime()) / 60000L;
    }

    /**
     * The span in whole minutes followed by "min", e.g. "25min".
     */
    public static String getTimeDifference(String start, String end, String pattern) throws ParseException {
        return diff(start, end, pattern) + "min";
    }
}
