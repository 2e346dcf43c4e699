package org.velreren.context.utils;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The qyid sent as "aqyid".
 */
public class AqyUtils {

    private AqyUtils() {
    }

    public static String getAqyId(Context context) {
        return QyContext.getAQyId(context);
    }
}
