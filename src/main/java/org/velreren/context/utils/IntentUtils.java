package org.velreren.context.utils;

import android.content.Intent;

/** Values that a launching intent carries. */
public class IntentUtils {
    private static final String EXTRA_SUB_TYPE = "subType";

    private IntentUtils() {
    }

    /** The launch's sub type, as the "subType" extra carries it; "" without one. */
    public static String getSubType(Intent intent) {
        if (intent == null) {
            return "";
        }
        String subType = intent.getStringExtra(EXTRA_SUB_TYPE);
        return subType != null ? subType : "";
    }
}
