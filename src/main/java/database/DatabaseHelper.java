package database;

import android.content.Context;

/**
 * Set up before the app's tables are registered: keeps the application context that the
 * database code opens its databases with.
 */
public class DatabaseHelper {
    private static Context appContext;

    public DatabaseHelper(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }
}
