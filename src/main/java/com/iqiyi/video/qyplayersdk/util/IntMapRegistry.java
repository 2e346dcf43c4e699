/*
 * Process-wide string-to-int table. put ignores null or empty keys and overwrites a duplicate key.
 * get returns 0 for an empty key, a missing key and a stored 0 alike, so callers cannot tell these
 * cases apart.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Int值映射字典表
 */
public final class IntMapRegistry {

    private final Map<String, Integer> values = new HashMap<>();

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily under the JVM's class-initialization locking.
     */
    private static class SingletonHolder {
        private final static IntMapRegistry INSTANCE = new IntMapRegistry();
    }

    private IntMapRegistry() {

    }

    public static IntMapRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 保存字段值
     * @param key 字段名
     * @param value 字段值
     */
    public void put(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            values.put(key, value);
        }
    }

    /**
     * 获取字段值
     * @param key 字段名
     * @return 字段值
     */
    public int get(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Integer ret = values.get(key);
        if (ret == null) {
            return 0;
        }
        return ret;
    }
}
