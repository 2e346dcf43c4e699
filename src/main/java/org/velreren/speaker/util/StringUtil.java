package org.velreren.speaker.util;

/**
 * String check of the speaker screens (that of StringUtils2).
 */
public class StringUtil {

    private StringUtil() {
    }

    /** Empty, null or "null" in any letter case. */
    public static boolean isEmptyString(String str) {
        return StringUtils2.isEmptyString(str);
    }
}
