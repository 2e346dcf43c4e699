/*
 * Stores values under int keys split across two parts: keys below mArrayLen live in a preallocated
 * array, all others in a SparseArray. Every constructor leads to the one taking an IArrayCreator,
 * with 1024 slots and a reflection creator by default.
 */
package org.velreren.basecard.v3.cache;

import android.util.SparseArray;

import java.lang.reflect.Array;

import org.velreren.basecard.v3.init.CardHome;

/**
 * A cache class with int type key.<br>
 * When get/put with index which less than given length, it will get from small cache.<br>
 * If get/put with index which large than 'arrayLen', it will get from large cache. <br>
 * <br>
 */
public class DynamicCache<T> {
    private T[] mFirstRegistry;
    private SparseArray<T> mSecondRegistry = new SparseArray<>();
    private int mArrayLen;
    private static final int DEFAULT_ARRAY_LEN = 1024;

    public interface IArrayCreator<T> {
        T[] createArray(int size);
    }

    public DynamicCache(Class<T> cla) {
        this(DEFAULT_ARRAY_LEN, cla);
    }

    public DynamicCache(int arrayLen, Class<T> clazz) {
        this(arrayLen, new ReflectArrayCreator<T>(clazz));
    }
    @SuppressWarnings("unchecked")
    public DynamicCache(int arrayLen, IArrayCreator<T> creator) {
        mArrayLen = arrayLen;
        mFirstRegistry = creator.createArray(arrayLen);
        if (mFirstRegistry == null) {
            // When no array could be made, the length drops to 0, so get, put and clear use only
            // the sparse part and never touch the array.
            mArrayLen = 0;
        }
    }

    @SuppressWarnings("unchecked")
    static class ReflectArrayCreator<T> implements IArrayCreator<T> {
        private Class<T> tClass;
        public ReflectArrayCreator(Class<T> cla) {
            tClass = cla;
        }
        @Override
        public T[] createArray(int size) {
            // A size of 0 or less gives null, so DynamicCache(0, cla) keeps every value in the
            // sparse part.
            if (size <= 0) {
                return null;
            }
            T[] t = null;
            try {
                t = (T[]) Array.newInstance(tClass, size);
            } catch (Exception e) {
                // A reflection failure goes to the card exception handler and null is returned,
                // which leads to the same zero-length fallback.
                CardHome.getExceptionHandler().handleException(e);
            }
            return t;
        }
    }

    public DynamicCache(IArrayCreator<T> creator) {
        this(DEFAULT_ARRAY_LEN, creator);
    }

    public void clear() {
        for (int i = 0; i < mArrayLen; ++i) {
            mFirstRegistry[i] = null;
        }
        mSecondRegistry.clear();
    }

    public T get(int index) {
        T ret;
        // With 1024 slots, key 1023 is read from the array and key 1024 from the SparseArray; an
        // unset key gives null either way.
        if (index < mArrayLen) {
            ret = mFirstRegistry[index];
        } else {
            ret = mSecondRegistry.get(index);
        }
        return ret;
    }

    public void put(int index, T value) {
        if (index < mArrayLen) {
            mFirstRegistry[index] = value;
        } else {
            mSecondRegistry.put(index, value);
        }
    }
}
