package com.velreren.baselib.utils;

import java.util.Date;

/**
 * Date formatting (that of StringUtils).
 */
public class FormatUtils {

    private FormatUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate(Date date) {
        return StringUtils.formatDate(date);
    }
}
