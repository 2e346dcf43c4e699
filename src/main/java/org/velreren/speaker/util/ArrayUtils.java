package org.velreren.speaker.util;

/**
 * Array length check (that of StringUtils2).
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isArrayTooShort(Object[] array, int minLength) {
        return StringUtils2.isArrayTooShort(array, minLength);
    }
}
