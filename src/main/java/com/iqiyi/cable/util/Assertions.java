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

    /** A cable module is an interface, implemented by the given class. */
    public static void assertCableClass(Class<?> interfaceClass, Class<?> clazz) {
        if (interfaceClass == null || !interfaceClass.isInterface()) {
            throw new IllegalStateException("Cable module must be an interface: " + interfaceClass);
        }
        if (clazz == null || !interfaceClass.isAssignableFrom(clazz)) {
            throw new IllegalStateException(clazz + " does not implement " + interfaceClass.getName());
        }
    }
}
