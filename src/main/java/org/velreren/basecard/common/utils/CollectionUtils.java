package org.velreren.basecard.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe size, emptiness and index checks on collections, maps and arrays.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return isNullOrEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return isNullOrEmpty(map);
    }

    public static boolean isEmpty(Object[] array) {
        return isNullOrEmpty(array);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isNullOrEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isNullOrEmpty(array);
    }

    public static boolean valid(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    public static boolean valid(Map<?, ?> map) {
        return !isNullOrEmpty(map);
    }

    public static boolean valid(Object[] array) {
        return !isNullOrEmpty(array);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isNullOrEmpty(collection);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isNullOrEmpty(map);
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return isNullOrEmpty(map);
    }

    public static boolean isMapNullOrEmpty(Map<?, ?> map) {
        return isNullOrEmpty(map);
    }

    public static boolean isNullOrEmptyMap(Map<?, ?> map) {
        return isNullOrEmpty(map);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isNullOrEmpty(array);
    }

    public static boolean isArrayNullOrEmpty(Object[] array) {
        return isNullOrEmpty(array);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    /** size == expected */
    public static boolean equalSize(Collection<?> collection, int expected) {
        return size(collection) == expected;
    }

    /** size >= min */
    public static boolean equalOrMoreThanSize(Collection<?> collection, int min) {
        return size(collection) >= min;
    }

    public static boolean checkSize(Collection<?> collection, int min) {
        return size(collection) >= min;
    }

    public static boolean hasMinSize(Collection<?> collection, int min) {
        return size(collection) >= min;
    }

    public static boolean isSizeAtLeast(Collection<?> collection, int min) {
        return size(collection) >= min;
    }

    public static boolean sizeAtLeast(Collection<?> collection, int min) {
        return size(collection) >= min;
    }

    /** size > count */
    public static boolean moreThanSize(Collection<?> collection, int count) {
        return size(collection) > count;
    }

    public static boolean sizeGreaterThan(Collection<?> collection, int count) {
        return size(collection) > count;
    }

    /** 0 <= index < size */
    public static boolean isValidPosition(Collection<?> collection, int index) {
        return index >= 0 && index < size(collection);
    }

    public static boolean isValidIndex(Collection<?> collection, int index) {
        return isValidPosition(collection, index);
    }

    public static boolean isIndexValid(Collection<?> collection, int index) {
        return isValidPosition(collection, index);
    }

    public static boolean hasIndex(Collection<?> collection, int index) {
        return isValidPosition(collection, index);
    }

    /** The element at index, or null when the list is null or the index is out of range. */
    public static <T> T get(List<T> list, int index) {
        return isValidPosition(list, index) ? list.get(index) : null;
    }

    public static <T> T get(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    public static <T> T getItem(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getElement(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T safeGet(List<T> list, int index) {
        return get(list, index);
    }

    /**
     * The elements from start (inclusive) to end (exclusive), clamped to the list; an empty list
     * when nothing is left.
     */
    public static <T> List<T> subList(List<T> list, int start, int end) {
        int size = size(list);
        int from = Math.max(0, start);
        int to = Math.min(size, end);
        if (from >= to) {
            return new ArrayList<>();
        }
        return list.subList(from, to);
    }
}
