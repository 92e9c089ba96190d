package com.calnobex.dashcam.helper;

import android.content.Context;

import com.calnobex.dashcam.common.log.ExceptionLogger;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the database ("yyyy-MM-dd HH:mm:ss", local time) and their display forms. The
 * month and weekday names come from the app's language, loaded by reloadLocalizedNames.
 */
public class DateUtils {
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static String[] monthNames = DateFormatSymbols.getInstance().getShortMonths();
    private static String[] weekdayNames = DateFormatSymbols.getInstance().getShortWeekdays();

    /**
     * Takes the names for the language of the given context's configuration.
     */
    public static void reloadLocalizedNames(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        monthNames = symbols.getShortMonths();
        weekdayNames = symbols.getShortWeekdays();
    }

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }

    /**
     * The database form of a date, null for null.
     */
    public static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ENGLISH).format(date);
    }

    /**
     * Brings a stored date text ("yyyy/M/d H:m:s", "yyyy-MM-ddTHH:mm:ss" ...) to the database form.
     * A text that does not parse comes back unchanged.
     */
    public static String normalizeDateTime(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ENGLISH);
            return format.format(format.parse(dateTime.trim().replace('/', '-').replace('T', ' ')));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * "2024-05-01 08:30:15" gives "2024-05-01 08:30"; a null or shorter text comes back unchanged.
     */
    public static String toMinutePrecision(String dateTime) {
        if (dateTime == null || dateTime.length() < 16) {
            return dateTime;
        }
        return dateTime.substring(0, 16);
    }

    /**
     * Whole minutes from start to end, as "25min"; "0min" when either does not parse.
     */
    public static String formatDuration(String start, String end, String pattern) {
        long minutes = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            minutes = (format.parse(end).getTime() - format.parse(start).getTime()) / 60000;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return minutes + "min";
    }

    /**
     * Display form of a database date text. Style 0 is "month day HH:mm" (e.g. "May 1 08:30"),
     * style 1 a day header "month day-weekday" (e.g. "May 1-Wed"). A text that does not parse
     * comes back unchanged.
     */
    public static String formatDisplayDate(String dateTime, int style) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_TIME_PATTERN, Locale.ENGLISH).parse(dateTime));
            String day = monthNames[calendar.get(Calendar.MONTH)] + " " + calendar.get(Calendar.DAY_OF_MONTH);
            if (style == 1) {
                return day + "-" + weekdayNames[calendar.get(Calendar.DAY_OF_WEEK)];
            }
            return day + " " + new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime());
        } catch (Exception e) {
            return dateTime;
        }
    }
}
