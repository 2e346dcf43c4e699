package com.velreren.baselib.utils;

/**
 * A reusable StringBuilder for one thread (see StringBuilderPool).
 */
public class StringBuilderHolder extends StringBuilderPool {

    public StringBuilderHolder(int capacity, String name) {
        super(capacity, name);
    }

    /** The thread's builder, emptied. */
    public StringBuilder getStringBuilder() {
        return obtain();
    }
}
