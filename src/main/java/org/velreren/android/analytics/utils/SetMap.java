package org.velreren.android.analytics.utils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map from a key to a set of values, kept in insertion order.
 */
public class SetMap<K, V> {
    private final Map<K, Set<V>> mMap = new LinkedHashMap<>();

    public synchronized void put(K key, V value) {
        Set<V> values = mMap.get(key);
        if (values == null) {
            values = new LinkedHashSet<>();
            mMap.put(key, values);
        }
        values.add(value);
    }

    /**
     * A copy of the values under the key; empty, never null, when there are none.
     */
    @NonNull
    public synchronized Set<V> get(K key) {
        Set<V> values = mMap.get(key);
        return values == null ? Collections.<V>emptySet() : new LinkedHashSet<>(values);
    }

    public synchronized void remove(K key, V value) {
        Set<V> values = mMap.get(key);
        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                mMap.remove(key);
            }
        }
    }

    /**
     * Removes the value under every key.
     */
    public synchronized void removeValue(V value) {
        java.util.Iterator<Map.Entry<K, Set<V>>> it = mMap.entrySet().iterator();
        while (it.hasNext()) {
            Set<V> values = it.next().getValue();
            values.remove(value);
            if (values.isEmpty()) {
                it.remove();
            }
        }
    }

    public synchronized void clear() {
        mMap.clear();
    }

    public synchronized Set<Map.Entry<K, Set<V>>> entrySet() {
        return mMap.entrySet();
    }
}
