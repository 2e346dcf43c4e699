/*
 * Finds the name of the current process and compares process names for the app.
 * getCurrentProcessName caches the first non-empty result of fetchProcessName. That method tries,
 * in turn, Application.getProcessName on Android P and later, ActivityThread.currentProcessName by
 * reflection, the ActivityManager's running-process list matched by pid, and finally
 * /proc/<pid>/cmdline. isCurrentProcess and isMainProcess compare against that name.
 * isProcessRunning instead looks for any process by name, after the cable initializer's checks.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.cable.h_2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {
    /**
     * Set only to a non-empty name and not synchronized, so concurrent first calls may each run
     * the lookup.
     */
    private static String cachedProcessName;

    public static String getCurrentProcessName(Context context) {
        // cache this property
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        String name = fetchProcessName(context);
        if (!TextUtils.isEmpty(name)) {
            cachedProcessName = name;
            return name;
        }

        // Null is not cached, so the next call runs the whole lookup again.
        return null;
    }

    private static String readProcessNameFromProc(int pid) {
        String processName = null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // trim drops every char up to the space character, which also strips the NUL that ends
            // the name in cmdline.
            processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Exception ex) {
            // Any read failure is logged and leaves the result null.
            CableLog.error("Process", "getProcessName read is fail. exception=%s", ex);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                CableLog.error("Process", "getProcessName close is fail. exception=%s", ex);
            }
        }
        return processName;
    }

    @SuppressLint("DiscouragedPrivateApi")
    private static String fetchProcessName(Context context) {
        // Get explicitly for Android P.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 this public call answers directly, so the fallbacks below run only on
            // older releases.
            return Application.getProcessName();
        }

        // Using reflection for get ActivityThread info.
        try {
            ClassLoader classLoader = ProcessUtils.class.getClassLoader();
            // Passing false loads the class without running its static initializer.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, classLoader);
            Method clsMethod = activityThread.getDeclaredMethod("currentProcessName");
            clsMethod.setAccessible(true);
            // The method is static, so the receiver is null; any failure here, including a missing
            // method, falls through to the next way.
            Object cls = clsMethod.invoke(null);
            if (cls instanceof String) {
                return (String) cls;
            }
        } catch (Throwable t) {
            CableLog.error("Process", "Unable to check ActivityThread for processName", t);
        }

        // Using runtime method to getting Process Name
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        final int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> processInfo = null;
        try {
            processInfo = am.getRunningAppProcesses();
        } catch (RuntimeException ex) {
            // 某些原因下，AMS会出现异常
            CableLog.error("Process", "getRunningAppProcesses fail. exception=%s", ex);
        }
        if (processInfo != null) {
            for (ActivityManager.RunningAppProcessInfo aProcessInfo : processInfo) {
                // The pid picks this process's entry; entries without a name are skipped.
                if (aProcessInfo.pid == pid
                        && !TextUtils.isEmpty(aProcessInfo.processName)) {
                    return aProcessInfo.processName;
                }
            }
        }

        // Anyway, we try to get process name again.
        String name = readProcessNameFromProc(pid);
        // The proc result is accepted only when it contains the package name, for example pkg:push
        // for package pkg.
        if (!TextUtils.isEmpty(name) && name.contains(context.getPackageName())) {
            return name;
        }

        return null;
    }

    public static boolean isCurrentProcess(Context context, String processName) {
        // An empty name stands for the main process.
        if (TextUtils.isEmpty(processName)) {
            return isMainProcess(context);
        }

        // :xxx
        if (processName.contains(":")) {
            // A name with ':' gets the package name in front, so ":push" under package pkg is
            // compared as "pkg:push"; other names must match in full.
            String fullName = context.getPackageName() + processName;
            return fullName.equals(getCurrentProcessName(context));
        }
        return processName.equals(getCurrentProcessName(context));
    }

    public static boolean isMainProcess(Context context) {
        // If the current name could not be found, it is null and this returns false.
        return TextUtils.equals(getCurrentProcessName(context), context.getPackageName());
    }

    public static boolean equalsPackageName(Context context, String packageName) {
        return TextUtils.equals(packageName, context.getPackageName());
    }

    /**
     * Returns true at once when h_2.c accepts the name. Without the initializer's license flag, it
     * returns false without asking the system. Otherwise, a running process whose name equals
     * processName exactly counts.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        if (h_2.c(processName)) {
            return true;
        }

        if (!com.iqiyi.cable.CableInitializer.getInitializer().isLicensed()) {
            return false;
        }

        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfo = null;
        try {
            // This system call can throw; the error is logged and treated as no list, which gives
            // false.
            processInfo = am.getRunningAppProcesses();
        } catch (RuntimeException ex) {
            // 某些原因下，AMS会出现异常
            CableLog.error("Process", "getRunningAppProcesses fail. exception=%s", ex);
        }
        if (processInfo != null) {
            for (ActivityManager.RunningAppProcessInfo info : processInfo) {
                if (TextUtils.equals(info.processName, processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
