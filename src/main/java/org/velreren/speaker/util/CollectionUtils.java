/*
 * Checks that a collection exists and holds exactly the given number of elements; a null
 * collection gives false.
 */
package org.velreren.speaker.util;

import java.util.Collection;

public final class CollectionUtils {

    /**
     * 是否等于确定的数字
     *
     * @param size 若小于0，则直接返回false
     */
    public static boolean isSizeMatch(Collection<?> list, int size) {
        return list != null && size >= 0 && size == list.size();
    }
}
