package com.iqiyi.cable.util;

/**
 * Fails fast on a broken precondition of the cable library.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void assertNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalStateException(message);
        }
    }
}
