/*
 * Null check that throws NullPointerException with the caller's message and otherwise returns the
 * same object, so it can be used inline.
 */
package com.iqiyi.video.qyplayersdk.util;

/**
 * 对象校验工具类
 *
 */

public final class ObjectUtil {
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
