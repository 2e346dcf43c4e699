/*
 * Converts a loosely typed value such as a Gson map entry into a primitive, falling back to a
 * caller default. Each method handles String, Integer, Double, Float and Long. Strings are always
 * parsed as double first, so fractional text works for every target. Any other type, such as
 * Short, Boolean or BigDecimal, yields the default.
 */
package org.velreren.basecard.v3.parser.gson;

/**
 * 列处理类型转换，防止类型转换错误的异常
 */
public final class CardNumConvertUtils {
    /**
     * A String goes through Double.valueOf, which trims surrounding whitespace, so " 2.5 " gives
     * 2.5 and "abc" gives defValue.
     */
    public static double parseDouble(final Object src, final double defValue) {
        if (src == null) {
            return defValue;
        }
        try {
            if (src instanceof String) {
                return Double.valueOf(String.valueOf(src));
            } else if (src instanceof Integer) {
                int i = (int) src;
                return (double) i;
            } else if (src instanceof Double) {
                return (double) src;
            } else if (src instanceof Float) {
                float f = (float) src;
                return (double) f;
            } else if (src instanceof Long) {
                long l = (long) src;
                return (double) l;
            }
        } catch (NumberFormatException |
                ClassCastException |
                NullPointerException ignored) {
            return defValue;
        }
        return defValue;
    }

    /**
     * Double inputs are narrowed, so precision beyond float is lost and values past the float
     * range become infinity.
     */
    public static float parseFloat(final Object src, final float defValue) {
        if (src == null) {
            return defValue;
        }
        try {
            if (src instanceof String) {
                double dSrc = Double.valueOf(String.valueOf(src));
                return (float) dSrc;
            } else if (src instanceof Integer) {
                int i = (int) src;
                return (float) i;
            } else if (src instanceof Double) {
                double dSrc = (double) src;
                return (float) dSrc;
            } else if (src instanceof Float) {
                return (float) src;
            } else if (src instanceof Long) {
                long l = (long) src;
                return (float) l;
            }
        } catch (NumberFormatException |
                ClassCastException |
                NullPointerException ignored) {
            return defValue;
        }
        return defValue;
    }

    /**
     * Strings and floating values are truncated toward zero. For example "3.9" gives 3 and "-3.9"
     * gives -3.
     */
    public static int parseInt(final Object src, final int defValue) {
        if (src == null) {
            return defValue;
        }
        try {
            if (src instanceof String) {
                // Going through double means "1e3" parses to 1000, and NaN text gives 0.
                double dSrc = Double.valueOf(String.valueOf(src));
                return (int) dSrc;
            } else if (src instanceof Integer) {
                return (int) src;
            } else if (src instanceof Double) {
                double dSrc = (double) src;
                return (int) dSrc;
            } else if (src instanceof Float) {
                float f = (float) src;
                return (int) f;
            } else if (src instanceof Long) {
                // Narrowing keeps the low 32 bits, so 4294967297L becomes 1.
                long l = (long) src;
                return (int) l;
            }
        } catch (NumberFormatException |
                ClassCastException |
                NullPointerException ignored) {
            return defValue;
        }
        return defValue;
    }

    /**
     * A String is read as a double before conversion. Above 2^53 it loses precision, so
     * "9007199254740993" gives 9007199254740992.
     */
    public static long parseLong(final Object src, final long defValue) {
        if (src == null) {
            return defValue;
        }
        try {
            if (src instanceof String) {
                double dSrc = Double.valueOf(String.valueOf(src));
                return (long) dSrc;
            } else if (src instanceof Integer) {
                int i = (int) src;
                return (long) i;
            } else if (src instanceof Double) {
                double dSrc = (double) src;
                return (long) dSrc;
            } else if (src instanceof Float) {
                float f = (float) src;
                return (long) f;
            } else if (src instanceof Long) {
                return (long) src;
            }
        } catch (NumberFormatException |
                ClassCastException |
                NullPointerException ignored) {
            return defValue;
        }
        return defValue;
    }
}
