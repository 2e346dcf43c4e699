package com.velreren.baselib.utils;

/**
 * A reusable StringBuilder for one thread: obtain() hands back the same builder, emptied. A
 * builder that grew past four times its initial capacity is replaced so that it does not pin a
 * large buffer.
 */
public class StringBuilderPool {

    private final int mCapacity;
    private final String mName;
    private StringBuilder mBuilder;

    public StringBuilderPool(int capacity, String name) {
        mCapacity = Math.max(16, capacity);
        mName = name;
        mBuilder = new StringBuilder(mCapacity);
    }

    public StringBuilder obtain() {
        if (mBuilder.capacity() > mCapacity * 4) {
            mBuilder = new StringBuilder(mCapacity);
        } else {
            mBuilder.setLength(0);
        }
        return mBuilder;
    }

    @Override
    public String toString() {
        return "StringBuilderPool{" + mName + "}";
    }
}
