/*
 * Collects hardware and runtime facts: ABIs, kernel version, boot time, the CPU hardware name, an
 * MD5 of /proc/cpuinfo, the time zone, screen size, total RAM and total storage. Several readers
 * parse files under /proc and fall back to Build fields or the system's value when the file gives
 * nothing usable. Storage size comes from AttrIds: its storage directory is used when there is
 * one, and its StorageInfo otherwise.
 */
package beltera.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TimeZone;

import app.crypto.Md5Util;

public class SystemInfo {

    public static String getSupportedAbis() {
        // Every ABI is followed by "#", so two ABIs give "arm64-v8a#armeabi-v7a#" with a trailing
        // separator, and an empty list gives "".
        StringBuilder mabis = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            mabis.append(abi).append("#");
        }
        return mabis.toString();
    }

    /** The kernel's version, as the VM reports it ("os.version"). */
    public static String getKernelVersion() {
        return System.getProperty("os.version", "");
    }

    /** When the device booted, in wall-clock milliseconds. */
    public static long getBootTime() {
        // Subtracts the time since boot, which includes deep sleep, from the current wall-clock
        // time. For example, 1,000,000 ms now minus 400,000 ms since boot gives 600,000. Changing
        // the wall clock shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getCpuHardware() {
        String hardware = "";
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));

            String line;
            while ((line = reader.readLine()) != null) {
                // Stops at the first line containing "Hardware" and takes the text after its first
                // colon, trimmed.
                if (line.contains("Hardware")) {
                    String[] split = line.split(":");
                    hardware = split[1].trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(reader);
        }

        // Falls back to Build.HARDWARE when no such line is found or the file cannot be read.
        return TextUtils.isEmpty(hardware) ? Build.HARDWARE : hardware;
    }

    public static String getCpuInfo() {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            // Reads the whole file in 4096-char chunks. On a read error, the digest covers only
            // what was read so far, possibly the empty string.
            char[] buffer = new char[4096];

            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(reader);
        }

        return Md5Util.md5(builder.toString());
    }

    public static String getTimeZoneName() {
        try {
            TimeZone tz = TimeZone.getDefault();
            // false selects the standard-time name, and SHORT asks for the abbreviated form.
            // AssertionError is caught too, so this method returns "" instead of failing.
            return tz.getDisplayName(false, TimeZone.SHORT);
        } catch (Exception|AssertionError e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getScreenResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the full display, including system bars, and the result is
        // written as width*height, for example "1080*2400".
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long totalMem = memoryInfo.totalMem;

        // 系统返回值异常时从 /proc/meminfo 读取
        if (totalMem <= 1048576L) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader("/proc/meminfo"));

                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal")) {
                        String[] parts = line.split("\\s+");
                        totalMem = Long.valueOf(parts[1]) * 1024L;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeQuietly(reader);
            }
        }

        return totalMem;
    }

    public static long getTotalStorage(Context context) {
        long totalSpace = 0L;
        // The result is in bytes, and it is 0 when AttrIds offers neither a directory nor storage
        // info.
        File storageDir = AttrIds.getStorageDirectory();
        if (storageDir != null) {
            totalSpace = storageDir.getTotalSpace();
        } else {
            AttrIds.StorageInfo storageInfo = AttrIds.getStorageInfo(context);
            if (storageInfo != null) {
                totalSpace = storageInfo.getTotalSize();
            }
        }

        return totalSpace;
    }
}
