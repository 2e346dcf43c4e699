package boot;

import android.content.Context;

/** Keeps the base context that the Application is attached to, for code that runs before onCreate. */
public class ContextInstaller {
    private static Context baseContext;

    public static void install(Context context) {
        baseContext = context;
    }

    public static Context getBaseContext() {
        return baseContext;
    }
}
