package com.wellenex.newquickpay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing with SimpleDateFormat patterns.
 */
public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            // parse accepts extra characters after a match; only text that fails from its start
            // gives null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The last day of the month, at midnight; month runs 1 to 12.
     */
    public static Date lastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is at midnight. Day 1 is set first so
        // getActualMaximum reads the target month; a leap-year February gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }
}
