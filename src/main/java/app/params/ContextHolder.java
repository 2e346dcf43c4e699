/*
 * Process-wide holder for one Context; setContext keeps only the application context, or null to
 * clear, so the static field does not hold on to an Activity.
 */
package app.params;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextHolder {
    @SuppressLint("StaticFieldLeak")
	private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = null != context ? context.getApplicationContext() : null;
    }
}
