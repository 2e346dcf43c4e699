/*
 * Finds a Resources object for an Activity, trying the application context, then the static
 * ResLookup.resources, then a package manager lookup for the app's own ApplicationInfo. A null
 * activity goes straight to ResLookup. When every source fails, an error is logged and null is
 * returned, so callers must handle null.
 */
package app.lookup;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import org.velreren.basecore.utils.ExceptionUtils;

public class ActivityResources {
	/**
	 * 获取Activity对应的Resources，依次从ApplicationContext、ResLookup和PackageManager中获取
	 * @param activity 当前Activity
	 * @return 获取到的Resources，可能为null
	 */
	public static Resources getActivityResources(Activity activity) {
		Resources resources = null;
		if (activity != null) {
			Context appContext = activity.getApplicationContext();
			resources = appContext != null ? appContext.getResources() : null;
			
			if (resources == null) {
				resources = ResLookup.resources;
			}

			if (resources == null) {
				try {
					PackageManager pm = activity.getPackageManager();
					// If the lookup throws NameNotFoundException, the stack trace is printed and
					// resources stays null, which triggers the error log below.
					resources = pm.getResourcesForApplication(activity.getApplicationInfo());
				} catch (PackageManager.NameNotFoundException e) {
					ExceptionUtils.printStackTrace(e);
				}
			}
		}else{
			resources = ResLookup.resources;
		}

		if (resources == null) {
			Log.e("ActivityResourcesCompat", "getResources is null for context " + activity);
		}
		
		return resources;
	}

}
