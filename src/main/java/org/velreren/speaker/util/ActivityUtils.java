/*
 * Keeps a weak reference to the activity most recently passed to setTopActivity, and answers
 * process questions through ActivityManager and QyContext. Because the reference is weak,
 * getTopActivity can return null once that activity has been collected, even if setTopActivity was
 * called. isMainProcess compares the current process name with one fixed string.
 */
package org.velreren.speaker.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.context.QyContext;

public class ActivityUtils {

	private static WeakReference<Activity> activityRef;

	public static Activity getTopActivity() { 
		return activityRef != null ? activityRef.get() : null;
	}

	public static boolean isAppInForeground() {
		ActivityManager am = ((ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
		// getRunningAppProcesses may return null, and that case is reported as not in the
		// foreground.
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		if (runningProcesses == null) {
			return false; 
		}
		String packageName = QyContext.getAppContext().getPackageName();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				// A substring match, so a process named like "<package>:remote" also counts as
				// this app.
				if (processInfo.processName.contains(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isMainProcess(Context context) {
		return "com.velreren.video.speaker".equals(QyContext.getCurrentProcessName(context));
	}

	public static void setTopActivity(Activity activity) {
		// A null argument is ignored, so the previous activity reference is kept rather than
		// cleared.
		if (activity != null) {
			activityRef = new WeakReference<>(activity);
		}
	}
}
