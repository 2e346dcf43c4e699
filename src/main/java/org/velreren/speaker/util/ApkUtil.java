package org.velreren.speaker.util;

import android.content.Context;

/**
 * This app's version name (that of the base ApkUtil).
 */
public class ApkUtil {

    private ApkUtil() {
    }

    public static String getVersionName(Context context) {
        return com.velreren.baselib.utils.app.ApkUtil.getVersionName(context);
    }
}
