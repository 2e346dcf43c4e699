package com.velreren.baselib.utils.app;

/**
 * Resource ids by name (those of ResourcesTool).
 */
public class ResourcesUtils {

    private ResourcesUtils() {
    }

    public static int getResourceIdForID(String name) {
        return ResourcesTool.getResourceIdForID(name);
    }
}
