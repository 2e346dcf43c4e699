/*
 * Fixed-capacity stack of reusable instances: acquire pops the most recently released one or
 * returns null when empty, and release pushes an instance unless that same reference is already
 * pooled or every slot is taken.
 */
package com.velreren.kaizen.kzview.caches.objpool;

import java.util.Arrays;

public class ObjPool<T> implements IObjPool<T> {

    protected final Object[] mPool;

    protected final int mMaxPoolSize;

    protected int mPoolSize;

    public ObjPool(int maxPoolSize) {
        // A size of zero or less is rejected, since the backing array could hold nothing.
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        mPool = new Object[maxPoolSize];
        mMaxPoolSize = maxPoolSize;
    }

    /**
     * Compares by reference (==) across only the filled slots, in a linear scan.
     */
    private boolean isInPool(T instance) {
        boolean exist = false;
        for (int i = 0; i < mPoolSize; i++) {
            if (mPool[i] == instance) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    @Override
    public T acquire() {
        if (mPoolSize > 0) {
            final int lastPooledIndex = mPoolSize - 1;
            Object instance = mPool[lastPooledIndex];
            // The slot is nulled so the pool keeps no reference to the object it hands out.
            mPool[lastPooledIndex] = null;
            mPoolSize--;
            return (T) instance;
        }
        return null;
    }

    @Override
    public void clear() {
        if (mPoolSize > 0) {
            final int lastPooledIndex = mPoolSize - 1;
            for (int i = lastPooledIndex; i >= 0; i--) {
                mPool[i] = null;
                mPoolSize--;
            }
        }
    }

    @Override
    public int getMaxPoolSize() {
        return mMaxPoolSize;
    }

    @Override
    public int getPoolSize() {
        return mPoolSize;
    }

    @Override
    public boolean isPoolFull() {
        return mMaxPoolSize == mPoolSize;
    }

    @Override
    public boolean release(T instance) {
        // Rejecting a duplicate keeps one instance from being handed out twice.
        if (isInPool(instance)) {
            return false;
        }
        if (mPoolSize < mPool.length) {
            mPool[mPoolSize] = instance;
            mPoolSize++;
            return true;
        }
        // When full, the instance is not kept and false is returned.
        return false;
    }

    @Override
    public String toString() {
        return "ObjPool{" +
                "mPool=" + Arrays.toString(mPool) +
                ", mMaxPoolSize=" + mMaxPoolSize +
                ", mPoolSize=" + mPoolSize +
                '}';
    }
}
