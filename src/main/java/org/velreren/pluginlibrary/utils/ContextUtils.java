package org.velreren.pluginlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Context helpers of the plug-in library. No plug-in host runs here: every context is the app's own,
 * so the "plug-in" package is the context's package and no plug-in is running.
 */
public class ContextUtils {

    private static volatile ResourcesToolForPlugin sHostResourceTool;

    private ContextUtils() {
    }

    /** The host's context behind a plug-in context; here every context is the host's. */
    public static Context getOriginalContext(Context context) {
        return context;
    }

    /** A resource tool for the host app's package, made once. */
    public static ResourcesToolForPlugin getHostResourceTool(Context context) {
        if (sHostResourceTool == null && context != null) {
            synchronized (ContextUtils.class) {
                if (sHostResourceTool == null) {
                    Context app = context.getApplicationContext();
                    sHostResourceTool = new ResourcesToolForPlugin(app != null ? app : context);
                }
            }
        }
        return sHostResourceTool;
    }

    public static String getPluginPackageName(Context context) {
        return context != null ? context.getPackageName() : null;
    }

    public static PackageInfo getPluginPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The packages of the plug-ins running now: none, as no plug-in is loaded. */
    public static List<String> getRunningPluginPackage() {
        return new ArrayList<>();
    }
}
