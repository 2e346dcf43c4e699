package com.iqiyi.basepay.util;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;

/**
 * Which package the pay module runs in: the app itself, or another app that carries it as an SDK.
 */
public class PackageUtil {

    /** The package of the app the pay module belongs to. */
    private static final String APP_PACKAGE = "com.velreren.video.speaker";

    private PackageUtil() {
    }

    /**
     * True when the pay module was set up by an app other than its own (the SDK package).
     */
    public static boolean isSdkPackage() {
        Context context = QYPayManager.getInstance().getmContext();
        return context != null && !APP_PACKAGE.equals(context.getPackageName());
    }
}
