package org.velreren.speaker.util;

import java.util.List;

/**
 * List check (that of StringUtils2).
 */
public class ListUtils {

    private ListUtils() {
    }

    public static boolean isListEmpty(List<?> list) {
        return StringUtils2.isListEmpty(list);
    }
}
