/*
 * Keeps a process-wide map of extra key/value pairs that any caller can register and that append
 * copies onto a pingback. A read/write lock guards the map: add, addAll and remove each take the
 * write lock alone, while several append calls can read at the same time.
 */
package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.velreren.android.pingback.Pingback;

public class GlobalExtraParameters {

    private static final Map<String, String> EXTRA_MAP = new HashMap<>();

    private static final ReentrantReadWriteLock RW_LOCK = new ReentrantReadWriteLock();

    public static void add(String key, String value) {
        // Null or empty keys and values are ignored, so add never stores a blank entry.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        RW_LOCK.writeLock().lock();
        try {
            EXTRA_MAP.put(key, value);
        } finally {
            RW_LOCK.writeLock().unlock();
        }
    }

    public static void addAll(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        RW_LOCK.writeLock().lock();
        try {
            // Entries are copied as given, without add's emptiness check; a key that is already
            // present takes the new value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                EXTRA_MAP.put(entry.getKey(), entry.getValue());
            }
        } finally {
            RW_LOCK.writeLock().unlock();
        }
    }

    public static void append(@NonNull Pingback pingback) {
        // Returns before taking the lock when nothing is registered.
        if (EXTRA_MAP.isEmpty()) return;
        RW_LOCK.readLock().lock();
        try {
            for (Map.Entry<String, String> item : EXTRA_MAP.entrySet()) {
                pingback.addParamIfNotContains(item.getKey(), item.getValue());
            }
        } finally {
            RW_LOCK.readLock().unlock();
        }
    }

    public static void remove(String key) {
        if (TextUtils.isEmpty(key) || !EXTRA_MAP.containsKey(key)) {
            return;
        }
        RW_LOCK.writeLock().lock();
        try {
            EXTRA_MAP.remove(key);
        } finally {
            RW_LOCK.writeLock().unlock();
        }
    }
}
