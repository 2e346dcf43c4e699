package com.velreren.baselib.utils.calc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing, day arithmetic and countdown text.
 */
public class TimeUtils {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private TimeUtils() {
    }

    /** The current time in the given pattern. */
    public static String formatDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The time in milliseconds of a date text in the given pattern. */
    public static long parseTime(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
    }

    /** The local day number of a time in milliseconds (days since the epoch, local time). */
    public static long toDay(long millis) {
        long offset = TimeZone.getDefault().getOffset(millis);
        return (millis + offset) / DAY_MS;
    }

    public static boolean isToday(long now, long time) {
        return isSameDayOfMillis(now, time);
    }

    public static boolean isSameDayOfMillis(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /** Seconds as "d天hh:mm:ss", or "hh:mm:ss" under a day. */
    public static String convertSecondsToDuration(long seconds) {
        long s = Math.max(0, seconds);
        long days = s / 86400;
        String hms = convertSecondsToDuration2(s % 86400);
        return days > 0 ? days + "天" + hms : hms;
    }

    /** Seconds as "hh:mm:ss". */
    public static String convertSecondsToDuration2(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }
}
