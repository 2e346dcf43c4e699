package org.velreren.basecard.v3.pingback.reporter;

import android.text.TextUtils;

/**
 * Joins per-block pingback values into comma lists ("a,,c"), one entry per block.
 */
public class PingbackUtils {

    private PingbackUtils() {
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /**
     * Appends the value (nothing for null) and, unless it is the last entry, a comma.
     */
    public static void joinWithComma(StringBuilder builder, String value, boolean isLast) {
        if (builder == null) {
            return;
        }
        if (value != null) {
            builder.append(value);
        }
        if (!isLast) {
            builder.append(',');
        }
    }

    /**
     * True when a list of size entries holds at least one value, that is more than its commas.
     */
    public static boolean isSuccessfulJoined(StringBuilder builder, int size) {
        return builder != null && builder.length() > Math.max(0, size - 1);
    }
}
