/*
 * Decides whether the calling process is the app's main process by comparing its process name with
 * the package name, and caches the answer in a static. The name comes from
 * Application.getProcessName on API 28 and later. Otherwise it comes from reflection on
 * ActivityThread.currentProcessName, and failing that from ActivityManager's running-process list
 * matched by pid.
 */
package util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    // -1: not yet determined, 1: main process, 0: other process
    private static int mainProcessState = -1;

    private static String getProcessName(Context context) {
        String processName = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(processName = Application.getProcessName())) {
                return processName;
            }
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
            String processName2 = (String) method.invoke(null, new Object[0]);
            if (!TextUtils.isEmpty(processName2)) {
                return processName2;
            }
            String processName3 = getProcessNameFromActivityManager(context);
            return processName3 != null ? processName3 : "";
        } catch (Exception e) {
            e.printStackTrace();
            // If reflection throws, this returns whatever the first step produced, which may be
            // empty.
            return processName != null ? processName : "";
        }
    }

    private static String getProcessNameFromActivityManager(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        if (mainProcessState != -1) {
            return mainProcessState == 1;
        }
        // With a null context the state stays -1, so a later call that passes a context still
        // resolves and caches it.
        if (context != null) {
            // An empty name never equals the package name, so any lookup failure is cached as not
            // the main process.
            mainProcessState = context.getPackageName().equals(getProcessName(context)) ? 1 : 0;
        }
        return mainProcessState == 1;
    }
}
