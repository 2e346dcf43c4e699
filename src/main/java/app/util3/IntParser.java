/*
 * Parses any object's string form as an int, falling back to the default.
 */
package app.util3;

import android.text.TextUtils;

public class IntParser {
    /**
     * For example 42 or "42" gives 42, while null, "", "4.2" or " 42" return defaultValue because
     * parsing fails or is skipped.
     */
    public static int parseIntOrDefault(Object value, int defaultValue) {
        int defaultValue2 = defaultValue;
        if (value != null) {
            try {
                String valueString = String.valueOf(value);
                if (!TextUtils.isEmpty(valueString)) {
                    defaultValue2 = Integer.parseInt(valueString);
                }
            } catch (NumberFormatException e) {
            }
        }
        return defaultValue2;
    }
}
