package com.velreren.baselib.utils.common;

import com.velreren.baselib.utils.calc.TimeUtils;

/**
 * Date comparison (that of TimeUtils).
 */
public class DateUtils {

    private DateUtils() {
    }

    public static boolean isSameDayOfMillis(long a, long b) {
        return TimeUtils.isSameDayOfMillis(a, b);
    }
}
