/*
 * Looks up resource ids by name in the app's own package, taking the package name and Resources
 * from the app context on first use.
 */
package com.velreren.vertical.player.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import org.velreren.context.QyContext;

import org.velreren.android.corejar.debug.DebugLog;

public class ResourceUtils {
    static String packageName;
    static Resources resources;
    private static final Object lock = new Object();

    private static int getResourceId(String name, String defType) {
        initResources();
        if ((resources == null) || (TextUtils.isEmpty(name))) {
            DebugLog.v("devuser", "getResourceId null");
            // -1 means an empty name or no Resources; an unknown name instead comes back as 0 from
            // getIdentifier.
            return -1;
        }
        return resources.getIdentifier(name, defType, packageName);
    }

    public static int getIdResource(String name) {
        return getResourceId(name, "id");
    }

    private static void initResources() {
        synchronized(lock) {
            // Under the lock, concurrent first calls cannot both load the values.
            if ((resources == null) && (TextUtils.isEmpty(packageName))) {
                packageName = QyContext.getAppContext().getPackageName();
                resources = QyContext.getAppContext().getResources();
            }
        }
    }
}
