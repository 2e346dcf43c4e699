package com.iqiyi.cable;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the implementation behind an interface, one instance per interface, implementation and
 * package. Every caller here lives in the app's own process, so the instance itself serves the
 * calls.
 */
public class CableFactory {
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> T create(Class<T> api, Class<? extends T> impl, String packageName) {
        String key = api.getName() + "/" + impl.getName() + "/" + packageName;
        Object instance = INSTANCES.get(key);
        if (instance == null) {
            try {
                instance = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + impl.getName(), e);
            }
            INSTANCES.put(key, instance);
        }
        return api.cast(instance);
    }
}
