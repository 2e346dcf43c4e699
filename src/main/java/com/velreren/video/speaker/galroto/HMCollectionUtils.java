/*
 * Null-tolerant helpers for collections, arrays, maps and SparseArrays. Size and emptiness checks
 * treat null as empty. The index-guarded get and remove return null instead of throwing for
 * indexes past the end. The sub-list helpers either return a view or copy into a new list of a
 * matching kind. The size checks are the shared guard: get and remove pass index + 1 to
 * equalOrMoreThanSize.
 */
package com.velreren.video.speaker.galroto;

import android.util.SparseArray;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;

public final class HMCollectionUtils {

    private HMCollectionUtils() {
    }

    /**
     * 检查collection的size是否大于或等于输入的iCount
     */
    public static boolean equalOrMoreThanSize(Collection<?> collection, int iCount) {
        // True when 0 ≤ iCount ≤ size. For a size-3 list, iCount 3 gives true and 4 gives false,
        // and a negative count gives false.
        return collection != null && iCount >= 0 && iCount <= collection.size();
    }

    /**
     * 检查输入的iCount是否等于collection的size
     */
    public static boolean equalSize(Collection<?> collection, int iCount) {
        return collection != null && iCount >= 0 && iCount == collection.size();
    }

    public static <T> T get(List<T> collection, int index) {
        // index + 1 must not exceed the size, so for a size-3 list index 2 returns the element and
        // index 3 returns null rather than throwing.
        return equalOrMoreThanSize(collection, index + 1) ? collection.get(index) : null;
    }

    /**
     * 检查collection为空或null
     */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        if (collection != null) {
            // A collection whose isEmpty throws is reported as not empty.
            try {
                return collection.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 检查输入的iCount是否小于collection的size
     */
    public static boolean moreThanSize(Collection<?> collection, int iCount) {
        return collection != null && iCount >= 0 && iCount < collection.size();
    }

    public static <T> T remove(ArrayList<T> collection, int index) {
        return equalOrMoreThanSize(collection, index + 1) ? collection.remove(index) : null;
    }

    public static int size(Collection<?> collection) {
        try {
            if (isNullOrEmpty(collection)) {
                return 0;
            }
            return collection.size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static <E> List<E> subList(List<E> collection, int beginIndex, int endIndex) {
        if (isNullOrEmpty(collection)) {
            return collection;
        }
        int size = collection.size();
        // A view is taken only for in-range bounds that do not span the whole list. For example,
        // size 5 with (1, 3) gives a view of elements 1 and 2, backed by the input; (0, 5) or
        // out-of-range bounds return the input list itself.
        if (beginIndex >= 0 && endIndex <= size && beginIndex <= endIndex && (beginIndex != 0 || endIndex != size)) {
            return collection.subList(beginIndex, endIndex);
        }
        return collection;
    }

    /**
     * 防crash的subList方法
     */
    public static <E> List<E> subListSafe(List<E> collection, int beginIndex, int endIndex) {
        try {
            // Any failure, including a null list or bad bounds, yields an immutable empty list
            // instead of an exception.
            return collection.subList(beginIndex, endIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 根据传入的数据源list类型,创建同类型的list并copy数据进去
     */
    public static <E> List<E> subNewListSafe(List<E> srcList, int beginIndex, int endIndex) throws Exception {
        try {
            List<E> newList;
            // The copy keeps the source's list kind where it is known. Other AbstractList
            // subclasses fall back to an ArrayList presized to the range length.
            if (srcList instanceof ArrayList) {
                newList = new ArrayList<>((endIndex - beginIndex));
            } else if (srcList instanceof CopyOnWriteArrayList) {
                newList = new CopyOnWriteArrayList<>();
            } else if (srcList instanceof LinkedList) {
                newList = new LinkedList<>();
            } else if (srcList instanceof AbstractList) {
                newList = new ArrayList<>(endIndex - beginIndex);
            } else {
                // In debug builds an unlisted list type fails fast; release builds copy it into an
                // ArrayList.
                if (DebugLog.isDebug()) {
                    throw new Exception(srcList.getClass().getName() + " is not support,please adapter it.");
                }
                newList = new ArrayList<>((endIndex - beginIndex));
            }
            for (int i = beginIndex; i < endIndex; i++) {
                newList.add(srcList.get(i));
            }
            return newList;
        } catch (Exception e) {
            // Errors are rethrown in debug builds, including the debug-only one above and
            // out-of-range indexes in the copy loop. Release builds get an immutable empty list.
            if (DebugLog.isDebug()) {
                throw e;
            }
            return Collections.emptyList();
        }
    }

    /**
     * 检查collection非空
     */
    public static boolean valid(Collection<?> collection) {
        try {
            return collection != null && !collection.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static <T> T get(ArrayList<T> collection, int index) {
        return equalOrMoreThanSize(collection, index + 1) ? collection.get(index) : null;
    }

    public static boolean isNullOrEmpty(SparseArray array) {
        return array == null || array.size() == 0;
    }

    public static <T> boolean isNullOrEmpty(T[] iArray) {
        return iArray == null || iArray.length == 0;
    }

    public static <T> int size(T[] iArray) {
        return isNullOrEmpty(iArray) ? 0 : iArray.length;
    }

    public static boolean isNullOrEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Map<?, ?> iMap) {
        return iMap == null || iMap.isEmpty();
    }

    public static int size(Map iMap) {
        return isNullOrEmpty(iMap) ? 0 : iMap.size();
    }
}
