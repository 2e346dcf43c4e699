package org.velreren.context.utils;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The device ids sent with init and feedback requests.
 */
public class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getAqyid(Context context) {
        return QyContext.getAQyId(context);
    }

    public static String getQyidV2(Context context) {
        return QyContext.getQiyiIdV2(context);
    }
}
