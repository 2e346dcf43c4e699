package org.velreren.basecard.common.cache;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Pools of ready copies, one pool per id. Each id has an original ({@link Copyable}) from which
 * copies are made: {@link #saveOriginalView} stores it and fills its pool with the configured
 * number of copies (on the calling thread, typically a worker), and {@link #get} hands out a
 * pooled copy, or a fresh copy when the pool is empty.
 *
 * @param <T> type of the originals
 * @param <V> type of the copies
 */
public class CopyableCache<T extends Copyable<V>, V> {

    private static final int DEFAULT_POOL_SIZE = 4;

    private final int mMaxSize;
    private final SparseArray<Copyable<?>> mOriginals;
    private final SparseArray<ConcurrentLinkedQueue<Object>> mPools;
    private final SparseIntArray mConfigs;

    /**
     * @param maxSize number of ids; ids run from 0 to maxSize - 1
     */
    public CopyableCache(int maxSize) {
        mMaxSize = maxSize;
        mOriginals = new SparseArray<>(maxSize);
        mPools = new SparseArray<>(maxSize);
        mConfigs = new SparseIntArray(maxSize);
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    /**
     * Sets how many copies the pool of id holds.
     */
    public synchronized void putConfig(int id, int poolSize) {
        mConfigs.put(id, poolSize);
    }

    /**
     * Stores the original of id and fills its pool with copies of it.
     */
    public void saveOriginalView(int id, Copyable<?> original) {
        if (original == null) {
            return;
        }
        int size;
        ConcurrentLinkedQueue<Object> pool = new ConcurrentLinkedQueue<>();
        synchronized (this) {
            mOriginals.put(id, original);
            size = mConfigs.get(id, DEFAULT_POOL_SIZE);
        }
        for (int i = 0; i < size; i++) {
            Object copy = original.copyOf();
            if (copy != null) {
                pool.offer(copy);
            }
        }
        synchronized (this) {
            mPools.put(id, pool);
        }
    }

    /**
     * @return a pooled copy for id, a fresh copy when the pool is empty, or null when id has no
     * original
     */
    @SuppressWarnings("unchecked")
    public V get(int id) {
        ConcurrentLinkedQueue<Object> pool;
        Copyable<?> original;
        synchronized (this) {
            pool = mPools.get(id);
            original = mOriginals.get(id);
        }
        Object copy = pool == null ? null : pool.poll();
        if (copy == null && original != null) {
            copy = original.copyOf();
        }
        return (V) copy;
    }

    /**
     * Drops every original and pooled copy.
     */
    public synchronized void clear() {
        mOriginals.clear();
        mPools.clear();
        mConfigs.clear();
    }
}
