/*
 * Reports the current process name and whether it is the main process, using the Application held
 * by AppContext. The name is found by matching this pid against the running processes and is
 * cached in a static field. An empty result is looked up again on the next call.
 */
package app.lookup;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import device.DeviceUtil2;

public final class AppProcessInfo {

	/**
	 * An empty string means the name is not resolved yet, which lets getProcessName retry.
	 */
	private static String processName = "";

   
	/**
	 * 返回当前开启的进程名称
	 * 
	 * @return 进程名称
	 */
	public static String getProcessName() {
		if (AppContext.getApplication() == null) {
			return null;
		}

		if (TextUtils.isEmpty(processName)) {
			ActivityManager am = (ActivityManager) AppContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
			if (infos != null) {
				int pid = android.os.Process.myPid();
				for (ActivityManager.RunningAppProcessInfo info : infos) {
					if (info.pid == pid) {
						processName = info.processName;
						break;
					}
				}
			}
		}

		return processName;
	}

	/**
	 * 判断当前进程是否是主进程
	 *
	 * @return 是否是主进程
	 */
	public static boolean isMainProcess() {
		// Requires AppContext.init to have run. The main process is the one whose name equals the
		// package name.
		return AppContext.getApplication().getPackageName().equals(getProcessName());
	}
}
