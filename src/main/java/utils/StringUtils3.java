package utils;

/** Text checks and number parsing of the statistics SDK; a value that doesn't parse gives the default. */
public class StringUtils3 {

    private StringUtils3() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static long parseLong(String value, long defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
