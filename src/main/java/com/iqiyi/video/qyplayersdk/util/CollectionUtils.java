/*
 * Emptiness checks that tolerate null: each method treats a null argument as empty, so callers
 * need no separate null test.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Collection;
import java.util.Map;

/**
 * Util class for Collection.
 */
public final class CollectionUtils {

    public static boolean isCollectionEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isByteArrayEmpty(byte[] byteArray) {
        return byteArray == null || byteArray.length == 0;
    }

    public static <T> boolean isArrayEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The negated form of the collection check. It is true exactly when isCollectionEmpty would be
     * false.
     */
    public static boolean isCollectionNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
