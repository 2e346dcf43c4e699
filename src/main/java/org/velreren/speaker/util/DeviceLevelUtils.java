/*
 * Classifies the device by screen size, CPU core count and memory. The screen and CPU facts are
 * probed once, lazily, by whichever getter runs first, and cached in static fields; getDeviceLevel
 * and isHighEndDevice combine them with player and memory checks.
 */
package org.velreren.speaker.util;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.regex.Pattern;

import device.DeviceUtil2;
import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public final class DeviceLevelUtils {
    public static final DeviceLevelUtils INSTANCE = new DeviceLevelUtils();

    private DeviceLevelUtils() {
    }

    //在第一次获取CPU或分辨率数据时,初始化三个变量的值

    /**
     * CPU核心数量
     */
    private static int cpuCoreCount;

    /**
     * 是否是4K 8K 分辨率设备
     */
    private static boolean isHighResolution;

    /**
     * CPU信息是否set完毕
     */
    private static boolean cpuInfoLoaded;

    /**
     * The cache is marked loaded even when listing the CPU directory fails, so the core count then
     * stays 0 and the probe is not retried.
     */
    private final void detectScreenAndCpu() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Either orientation counts: 3840x2160 and 2160x3840 both pass, while 2560x1440 does not.
        isHighResolution = (screenWidth >= 3840 && screenHeight >= 2160)
                || (screenWidth >= 2160 && screenHeight >= 3840);

        try {
            File cpuDevices = new File("/sys/devices/system/cpu/");
            File[] cpuDeviceFiles = cpuDevices.listFiles(file -> isCpuDirectory(file));
            cpuCoreCount = (cpuDeviceFiles == null) ? 0 : cpuDeviceFiles.length;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        cpuInfoLoaded = true;
    }

    /**
     * 获取CPU核心数量(建议在子线程中获取)
     */
    public static final int getCpuCoreCount() {
        if (!cpuInfoLoaded) {
            INSTANCE.detectScreenAndCpu();
        }
        return cpuCoreCount;
    }

    /**
     * 获取设备等级
     * 1: 仅有H264硬解码的设备
     * 2: 超高清 HEVC硬解码设备
     * 3: 超高清 HEVC硬解码设备  且 分辨率为4K以上的设备
     */
    public static final int getDeviceLevel() {
        if (PlayerCoreCallbacks.isEnabled()) {
            // For example, a 4K screen with 8 cores gives level 3, and a 4K screen with 4 cores
            // gives level 2.
            if (isHighResolution() && (getCpuCoreCount() >= 8)) {
                return 3;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    private static final boolean isCpuDirectory(File file) {
        // Only "cpu" followed by exactly one digit matches, so cpu0 to cpu9 count, and names such
        // as cpufreq or cpu10 do not.
        return Pattern.matches("cpu[0-9]", file.getName());
    }

    /**
     * 设备分辨率是否为4K 8K
     */
    public static final boolean isHighResolution() {
        if (!cpuInfoLoaded) {
            INSTANCE.detectScreenAndCpu();
        }
        return isHighResolution;
    }


    /**
     * 找出高端设备
     */
    public static final boolean isHighEndDevice(Context context) {
        // isSdkAtLeast returns true below the given level, so its negation requires API level P or
        // newer. The device also needs at least 8 cores, must not be in a low-memory state and
        // needs at least 4000 MB of total memory.
        return !INSTANCE.isSdkAtLeast(Build.VERSION_CODES.P)
                && getCpuCoreCount() >= 8
                && DeviceUtil2.isLowMemory(context) == false
                && DeviceUtil2.getTotalMemoryMb(context) >= 4000;
    }

    private final boolean isSdkAtLeast(int sdkInt) {
        if (sdkInt == 0) {
            return false;
        }
        return Build.VERSION.SDK_INT < sdkInt;
    }
}
