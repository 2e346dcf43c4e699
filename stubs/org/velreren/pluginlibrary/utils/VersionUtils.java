// Stand-in for the plug-in runtime's platform version checks.
package org.velreren.pluginlibrary.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
