package org.velreren.android.network.share.ipv6.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app's package.
 */
public class ApkUtils {

    /** The app's version name, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
