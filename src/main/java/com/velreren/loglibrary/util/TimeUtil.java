/*
 * Formats epoch milliseconds as local date-time text with millisecond precision and a trailing
 * space. SimpleDateFormat instances are not thread-safe, so each thread gets its own.
 */
package com.velreren.loglibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    static ThreadLocal<SimpleDateFormat> formatter = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat createFormatter() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);
        }

        @Override
        protected SimpleDateFormat initialValue() {
            return createFormatter();
        }
    };

    public static String getFormateTimeStr(long timeMills) {
        SimpleDateFormat df = TimeUtil.formatter.get();
        // The zone is reset on every call, so a change to the default zone applies to formatters
        // already cached per thread.
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date(timeMills));
    }

}
