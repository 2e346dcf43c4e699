/*
 * Holds the process-wide Application in a static field. init keeps only the first non-null value
 * and ignores later calls, and getApplication returns null until init has run.
 */
package app.lookup;

import android.annotation.SuppressLint;
import android.app.Application;

public final class AppContext {

    @SuppressLint("StaticFieldLeak")
	private static Application application;


    public static Application getApplication() {
        return application;
    }

	public static void init(Application application) {
        if (AppContext.application == null) {
            AppContext.application = application;
        }
    }

}
