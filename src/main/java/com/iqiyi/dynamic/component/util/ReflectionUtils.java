package com.iqiyi.dynamic.component.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads, writes and calls the hidden fields and methods of an object, looking through its class and
 * superclasses. Failures come as ReflectException.
 */
public class ReflectionUtils {

    private final Object object;

    private ReflectionUtils(Object object) {
        this.object = object;
    }

    public static ReflectionUtils on(Object object) {
        return new ReflectionUtils(object);
    }

    /** The value of the named field. */
    public Object get(String name) throws ReflectException {
        try {
            return findField(name).get(object);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Sets the named field to value. */
    public ReflectionUtils set(String name, Object value) throws ReflectException {
        try {
            findField(name).set(object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Calls the named method whose parameters take args, and returns what it returns. */
    public Object call(String name, Object... args) throws ReflectException {
        try {
            return findMethod(name, args).invoke(object, args);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field findField(String name) throws NoSuchFieldException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private Method findMethod(String name, Object[] args) throws NoSuchMethodException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    /** A reflective access that failed. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
