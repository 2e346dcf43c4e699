package com.velreren.baselib.utils.resource;

import com.velreren.baselib.utils.app.ResourcesTool;

/**
 * Resource ids by name (those of ResourcesTool).
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getResourceIdForID(String name) {
        return ResourcesTool.getResourceIdForID(name);
    }
}
