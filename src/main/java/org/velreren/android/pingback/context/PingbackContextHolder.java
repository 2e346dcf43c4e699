package org.velreren.android.pingback.context;

import android.content.Context;

import app.params.ContextHolder;

/**
 * The pingback module's application context; kept in ContextHolder, so both names see one value.
 */
public class PingbackContextHolder {

    private PingbackContextHolder() {
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public static void setContext(Context context) {
        ContextHolder.setContext(context);
    }
}
