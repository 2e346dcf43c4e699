/*
 * Exposes one Handler bound to the main looper, created when the class loads, for posting work to
 * the UI thread.
 */
package org.velreren.speaker.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {

	public static final HandlerUtils INSTANCE = new HandlerUtils();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HandlerUtils() {
	}

	public static final Handler getMainHandler() {
		return mainHandler;
	}
}
