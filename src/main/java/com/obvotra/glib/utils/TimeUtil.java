/*
 * Converts between date strings, epoch milliseconds and countdown text with SimpleDateFormat in
 * the default time zone and locale.
 */
package com.obvotra.glib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" (the server's date-time) to epoch milliseconds.
     */
    public static long dateToStamp(String date) throws ParseException {
        // A new formatter per call keeps calls independent of each other's parse state;
        // unparseable text throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
    }

    /**
     * "yyyy.MM.dd HH:mm" (year, a listed MM.dd date and a slot time) to epoch milliseconds, or null
     * when it does not parse.
     */
    public static Long dottedDateToStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Countdown from now to the given epoch milliseconds as "HH:mm:ss"; hours are not wrapped at
     * 24 and a past time gives "00:00:00".
     */
    public static String formate(long stamp) {
        // Whole seconds left, truncated; e.g. 3,725,400 ms ahead is 3725 s, shown as "01:02:05".
        long s = Math.max(0, (stamp - System.currentTimeMillis()) / 1000);
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static String formatData(Date date, String pattern) {
        // Any SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }
}
