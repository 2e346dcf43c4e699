package org.velreren.context.utils;

import android.content.Context;

/**
 * Short-named platform values (those of QyContextUtils).
 */
public class g_2 {

    private g_2() {
    }

    /** The agent type. */
    public static String a(Context context) {
        return QyContextUtils.getAgentType(context);
    }

    /** The boss (payment) platform. */
    public static String c(Context context) {
        return QyContextUtils.getPlatform(context);
    }
}
