/*
 * Thin static wrappers that forward tagged messages to the Android Log at error and info levels.
 */
package app.task3;

import android.util.Log;

public class TaskLog {
	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
