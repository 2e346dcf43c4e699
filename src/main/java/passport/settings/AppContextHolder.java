/*
 * Keeps a process-wide Context. setContext stores the application context when it is given one.
 * getContext returns the stored value, but if it is still null it first tries to fill it from the
 * current ActivityThread's Application through reflection. The result can still be null if that
 * lookup fails.
 */
package passport.settings;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        if (context != null) {
            Context appCtx = context.getApplicationContext();
            // Storing the application context avoids keeping a shorter-lived context such as an
            // Activity.
            AppContextHolder.context = appCtx != null ? appCtx : context;
        } else {
            loadFromActivityThread();
        }
    }

    public static Context getContext() {
        if (context == null) {
            loadFromActivityThread();
        }
        return context;
    }

    // Falls back to the application held by the current ActivityThread via reflection.
    private static synchronized void loadFromActivityThread() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = currentMethod.invoke(null);

            Method getAppMethod = activityThreadClass.getDeclaredMethod("getApplication");
            getAppMethod.setAccessible(true);

            Application application = (Application) getAppMethod.invoke(activityThread);

            if (application != null) {
                Logger2.log("QyContext", "getSystemContext() success from ActivityThread");
                context = application;
            }

        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // Reflection failures are only logged, and context is left unchanged.
            ErrorLogger.logError(e);
        }
    }
}
