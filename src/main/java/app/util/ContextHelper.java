package app.util;

import android.content.Context;

/** Holds the application context for the statistics code, and turns any context into it. */
public final class ContextHelper {
    private static volatile Context sAppContext;

    private ContextHelper() {
    }

    public static void init(Context context) {
        if (context != null) {
            sAppContext = appContext(context);
        }
    }

    /** The application context of the given context, or the one kept by init when it has none. */
    public static Context appContext(Context context) {
        if (context == null) {
            return sAppContext;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Context getAppContext(Context context) {
        Context app = appContext(context);
        if (sAppContext == null && app != null) {
            sAppContext = app;
        }
        return app;
    }
}
