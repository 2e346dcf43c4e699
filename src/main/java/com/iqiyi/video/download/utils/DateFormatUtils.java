package com.iqiyi.video.download.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * date format util class
 */
public class DateFormatUtils {

    /**
     * format date use default pattern
     *
     * @return date formatted as "yyyy-MM-dd-HH:mm:ss:", or null if date is null
     */
    public static String formatDefault(Date date) {
        // The trailing colon is part of the pattern, so output looks like "2024-01-05-09:03:07:".
        return formatWithPattern(date, "yyyy-MM-dd-HH:mm:ss:");
    }

    /**
     * format date with given pattern
     *
     * @return format by pattern, or null if date is null
     */
    public static String formatWithPattern(Date date, String pattern) {
        // A new SimpleDateFormat per call, because instances are not thread-safe and this method
        // is static. An invalid pattern throws even when date is null.
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        String result = null;
        if (date != null) {
            result = dateFormat.format(date);
        }

        return result;
    }
}
