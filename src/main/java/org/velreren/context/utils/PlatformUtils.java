package org.velreren.context.utils;

import android.content.Context;

/**
 * Device-kind checks and platform code (those of QyContextUtils).
 */
public class PlatformUtils {

    private PlatformUtils() {
    }

    public static boolean isPad() {
        return QyContextUtils.isPad();
    }

    public static boolean isGpad() {
        return QyContextUtils.isPad();
    }

    public static boolean isPhone() {
        return QyContextUtils.isPhone();
    }

    public static String getPlatformCode(Context context, int sdkType) {
        return QyContextUtils.getPlatformCode(context, sdkType);
    }
}
