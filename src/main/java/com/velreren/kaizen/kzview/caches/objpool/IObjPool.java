package com.velreren.kaizen.kzview.caches.objpool;

/**
 * A pool of reusable objects.
 */
public interface IObjPool<T> {

    /** A pooled object, or null when the pool is empty. */
    T acquire();

    /** False when the object is pooled already or the pool is full. */
    boolean release(T instance);

    void clear();

    int getMaxPoolSize();

    int getPoolSize();

    boolean isPoolFull();
}
