package feedback3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

/** Short device facts for a feedback report: CPU, memory and internal storage. */
public class DeviceStatsUtils {

    /** e.g. "cores:8 abi:arm64-v8a". */
    public static String getCpuInfo() {
        String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return "cores:" + Runtime.getRuntime().availableProcessors() + " abi:" + abi;
    }

    /** Total and available memory in MB, e.g. "total:3800MB avail:1200MB". */
    public static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return "total:" + (info.totalMem >> 20) + "MB avail:" + (info.availMem >> 20) + "MB";
    }

    /** Total and free internal storage in MB. */
    public static String getRomInfo(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return "total:" + (stat.getTotalBytes() >> 20) + "MB free:" + (stat.getAvailableBytes() >> 20) + "MB";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
