package com.velreren.kaizen.kzview.caches.objpool;

/**
 * An object pool that several threads can use.
 */
public class SyncObjPool<T> extends ObjPool<T> {

    private final Object mLock = new Object();

    public SyncObjPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (mLock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (mLock) {
            return super.release(instance);
        }
    }

    @Override
    public void clear() {
        synchronized (mLock) {
            super.clear();
        }
    }
}
