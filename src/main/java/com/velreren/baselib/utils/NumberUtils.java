package com.velreren.baselib.utils;

/**
 * Lenient number parsing: null, blank or malformed input gives the default.
 */
public class NumberUtils {

    private NumberUtils() {
    }

    private static String text(Object obj) {
        return obj == null ? null : String.valueOf(obj).trim();
    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseIntOrDefault(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int toIntOrDefault(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseIntOrZero(Object obj) {
        return toInt(obj, 0);
    }

    public static int getInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }

    public static double parseDouble(Object obj, double defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        String s = text(obj);
        if (s == null || s.isEmpty()) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A decimal value read as a float. */
    public static float getDoubleValueFromStr(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }
}
