/*
 * Gathers device facts for reporting: the supported ABIs as one comma-separated string,
 * manufacturer with model, OS release and total RAM in megabytes. RAM comes from ActivityManager,
 * with a /proc/meminfo parser on the other branch whose failures are logged through
 * ExceptionUtils2 and give 0.
 */
package utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {
    public static final List<String> fakeMacAddresses = new ArrayList<>();

    // 常见的被系统隐藏或以自定义方式生成的mac地址
    static {
        fakeMacAddresses.add("02:00:00:00:00:00");
        fakeMacAddresses.add("0");
    }

    public static String getSupportedAbis() {
        String ret;
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length != 0) {
            ret = "";
            for (String abi : abis) {
                ret += abi + ",";
            }
            // Cuts the trailing comma, so ["arm64-v8a", "armeabi-v7a"] becomes
            // "arm64-v8a,armeabi-v7a"; a null or empty array gives "".
            ret = ret.substring(0, ret.length() - 1);
        } else {
            ret = "";
        }
        return ret;
    }

    public static String getManufacturerModel() {
        return Build.MANUFACTURER + "-" + getDeviceModel();
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager ams = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ams.getMemoryInfo(mi);
        return mi;
    }

    public static String getDeviceModel() {
        return device.DeviceUtil2.getModelName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static long getTotalMemoryMb(Context context) {
        ActivityManager.MemoryInfo mi = getMemoryInfo(context);
        if (mi != null) {
            // totalMem is in bytes: 4,294,967,296 / 1024 / 1024 = 4096 MB.
            return mi.totalMem / 1024 / 1024;
        }
        int mi2;
        BufferedReader bufferedReader = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fr, 8 * 1024);
            // Only the first line is split on whitespace and its second token read as kB:
            // "MemTotal: 3906420 kB" gives 3906420 / 1024 = 3814 after truncation.
            String[] memLine = bufferedReader.readLine().split("\\s+");
            mi2 = (int) (Long.valueOf(memLine[1]) / 1024);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
            // A missing file, an empty read or a bad token all end here with 0 MB.
            mi2 = 0;
        } finally {// 关闭文件读
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ExceptionUtils2.logException(e);
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    ExceptionUtils2.logException(e);
                }
            }
        }
        return mi2;
    }
}
