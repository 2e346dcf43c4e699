package org.velreren.context.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether this is a pad build (as QyContextUtils says).
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isPad() {
        return QyContextUtils.isPad();
    }

    /** A large (or extra large) screen by the system's size class. */
    public static boolean isLargeScreen(Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
