package helper;

import android.content.Context;

/**
 * Start-up of the native ad views: keeps the application context they are built with.
 */
public class AdInitializer {
    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
