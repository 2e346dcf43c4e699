package app.lookup;

import android.text.TextUtils;

import device.DeviceUtil2;

public final class AppProcessInfo {

	private static String processName = "";

   
	/**
	 * 返回当前开启的进程名称
	 * 
	 * @return 进程名称
	 */
	public static String getProcessName() {
		// Returns null before AppContext.init.
		if (AppContext.getApplication() == null) {
			return null;
		}

		// The value is fetched once and reused after the first non-empty result.
		if (TextUtils.isEmpty(processName)) {
			processName = DeviceUtil2.getDeviceId(AppContext.getApplication());
		}

		return processName;
	}

	/**
	 * 判断当前进程是否是主进程
	 *
	 * @return 是否是主进程
	 */
	public static boolean isMainProcess() {
		// Requires AppContext.init, because getApplication() is dereferenced directly.
		return AppContext.getApplication().getPackageName().equals(getProcessName());
	}
}
