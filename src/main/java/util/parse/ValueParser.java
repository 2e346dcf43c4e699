/*
 * Static helpers that turn any object into a boolean, float, int or long by parsing its
 * String.valueOf text. They fall back to a default on null, and the numeric ones also on empty or
 * unparseable text.
 */
package util.parse;

import android.text.TextUtils;

public final class ValueParser {

    /**
     * Only null yields the default; any other value is true only when its text is "true" ignoring
     * case, so "yes" or "" give false.
     */
    public static boolean parseBoolean(Object value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            return Boolean.parseBoolean(String.valueOf(value));
        }
    }

    public static float parseFloat(Object value, float defaultValue) {
        float parseVal;
        try {
            if (value != null) {
                String stringValue = String.valueOf(value);
                // Empty text is replaced by the default's own text, which parses back to the
                // default; e.g. "3.5" gives 3.5, while "abc" lands in the catch and returns the
                // default.
                parseVal = Float.parseFloat(TextUtils.isEmpty(stringValue) ? String.valueOf(defaultValue) : stringValue);
            } else {
                parseVal = defaultValue;
            }
        } catch (NumberFormatException e) {
            parseVal = defaultValue;
        }

        return parseVal;
    }

    /**
     * e.g. Integer 7 gives 7, while "12.0" or a number outside int range throws
     * NumberFormatException and returns the default.
     */
    public static int parseInt(Object value, int defaultValue) {
        int parseVal;
        try {
            if (value != null) {
                String stringValue = String.valueOf(value);
                if (TextUtils.isEmpty(stringValue)) {
                    stringValue = String.valueOf(defaultValue);
                }
                parseVal = Integer.parseInt(stringValue);
            } else {
                parseVal = defaultValue;
            }
        } catch (NumberFormatException e) {
            parseVal = defaultValue;
        }
        return parseVal;
    }


    public static long parseLong(Object value, long defaultValue) {
        long parseVal;
        try {
            if (value != null) {
                String stringValue = String.valueOf(value);
                // A Float or Double value becomes text such as "2.0", which Long.parseLong
                // rejects, so the default is returned.
                parseVal = Long.parseLong(TextUtils.isEmpty(stringValue) ? String.valueOf(defaultValue) : stringValue);
            } else {
                parseVal = defaultValue;
            }
        } catch (NumberFormatException e) {
            parseVal = defaultValue;
        }

        return parseVal;
    }
}
