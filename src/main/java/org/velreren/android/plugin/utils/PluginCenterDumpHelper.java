/*
 * Collects device facts for a plugin center dump: build fingerprint, API level, RAM, online and
 * offline CPUs, and total and used sizes of the data partition and of the internal and external SD
 * cards. genDeviceInfo gathers these into one JSON object and turns it into text with one entry
 * per line. The private helpers read sysfs and procfs files or ask ActivityManager and
 * StorageCheckor. Several of them fall back to 0 or an empty string when a source cannot be read.
 */
package org.velreren.android.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.speaker.storage.base.StorageItem;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 收集设备信息，用于插件中心的dump
 */
public class PluginCenterDumpHelper
{

    public static String genDeviceInfo(Context context)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("Fingerprint", android.os.Build.FINGERPRINT);
            // Every number is stored as a string, so the JSON carries text values rather than
            // numeric ones.
            json.put("ApiLevel", String.valueOf(Build.VERSION.SDK_INT));
            json.put("TotalMemory", String.valueOf(getTotalMemorySize(context)));
            json.put("UsedMemory", String.valueOf(getUsedMemorySize(context)));
            json.put("CpuOnline", getOnlineCpu());
            json.put("CpuOffline", getOfflineCpu());
            json.put("TotalDisk", String.valueOf(getTotalDataSize()));
            json.put("UsedDisk", String.valueOf(getUsedDataSize()));
            json.put("TotalSdcard", String.valueOf(getTotalInternalSdcardSize()));
            json.put("UsedSdcard", String.valueOf(getUsedInternalSdcardSize()));
            json.put("TotalExSdcard", String.valueOf(getTotalExternalSdcardSize()));
            json.put("UsedExSdcard", String.valueOf(getUsedExternalSdcardSize()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Every comma in the JSON text becomes a newline, including commas inside values; an
        // online CPU list such as "0-3,6" would be split over two lines.
        return json.toString().replaceAll(",", "\n");
    }
    
    public static String getCurrentRunningPlugins() {
        // Returns the string form of the running plugin packages as ContextUtils reports them.
        return ContextUtils.getRunningPluginPackage().toString();
    }

    /**
     * 获取不在线的Cpu编号
     */
    private static String getOfflineCpu()
    {
        String offlineCpu = "";
        BufferedReader bufferedReader = null;

        try
        {
            // Only the first line is read. A read error leaves the empty string, while an empty
            // file makes readLine return null, and that null is returned.
            FileReader fileReader = new FileReader("/sys/devices/system/cpu/offline");
            bufferedReader = new BufferedReader(fileReader, 2 * 1024);
            offlineCpu = bufferedReader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return offlineCpu;
    }

    /**
     * 获取在线的Cpu编号
     */
    private static String getOnlineCpu()
    {
        String onlineCpu = "";
        BufferedReader bufferedReader = null;

        try
        {
            // Same single-line read as getOfflineCpu, but for the list of online CPUs.
            FileReader fileReader = new FileReader("/sys/devices/system/cpu/online");
            bufferedReader = new BufferedReader(fileReader, 2 * 1024);
            onlineCpu = bufferedReader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return onlineCpu;
    }

    /**
     * 获取dataDir - Data分区的总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getTotalDataSize()
    {
        return StorageCheckor.getTotalInternalMemorySize();
    }

    /**
     * 获取externalSdcard总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getTotalExternalSdcardSize()
    {
        long totalExternalSDCardSize = 0;
        // With no external card found, the size stays 0 instead of failing.
        StorageItem extOuterSDCard = StorageCheckor.getDefaultExternalSDCardItem();
        if (extOuterSDCard != null)
        {
            totalExternalSDCardSize = extOuterSDCard.getTotalSize();
        }

        return totalExternalSDCardSize;
    }

    /**
     * 获取内置SD卡Sdcard总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getTotalInternalSdcardSize()
    {
        return StorageCheckor.getInnerSDItemSize();
    }

    /**
     * 获取手机内存(RAM)总量
     * 
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getTotalMemorySize(Context context)
    {
        long totalMemory = 0;
        
        // From API 16 on, the total comes straight from ActivityManager; older releases parse
        // /proc/meminfo below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoInfo);
            return memoInfo.totalMem;
        }

        String dir = "/proc/meminfo";
        BufferedReader bufferedReader = null;

        try
        {
            FileReader fileReader = new FileReader(dir);
            bufferedReader = new BufferedReader(fileReader, 2048);
            String firstLine = bufferedReader.readLine();
            // Expects the first line to hold "MemTotal:". For example, "MemTotal:  2048000 kB"
            // becomes "2048000" once every non-digit is stripped, and 2048000 * 1024 gives
            // 2097152000 bytes.
            int startIndex = firstLine.indexOf("MemTotal:");
            firstLine = firstLine.substring(startIndex);
            firstLine = firstLine.replaceAll("\\D+", "");
            // The 1024L literal makes the multiplication long, so byte totals of 2 GB or more do
            // not overflow int arithmetic.
            totalMemory = Integer.parseInt(firstLine) * 1024L;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return totalMemory;
    }

    /**
     * 获取已使用dataDir - Data分区的总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getUsedDataSize()
    {
        // Used space is derived as total bytes minus available bytes.
        return StorageCheckor.getTotalInternalMemorySize() - StorageCheckor.getAvailableInternalMemorySize();
    }

    /**
     * 获取已使用externalSdcard总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getUsedExternalSdcardSize()
    {
        long usedExSdcardSize = 0;

        StorageItem extOuterSDCard = StorageCheckor.getDefaultExternalSDCardItem();
        if (extOuterSDCard != null)
        {
            // The external card follows the same total-minus-available rule and gives 0 when no
            // card is found.
            usedExSdcardSize = extOuterSDCard.getTotalSize() - extOuterSDCard.getAvailSize();
        }

        return usedExSdcardSize;
    }

    /**
     * 获取已使用内置SD卡Sdcard总占用 - Sdcard分区的总占用
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getUsedInternalSdcardSize()
    {
        long removableSystemSDCardSize = 0;

        // Uses the internal SD card item, while the matching total in getTotalInternalSdcardSize
        // comes from a separate StorageCheckor call.
        StorageItem internalSDCardItem = StorageCheckor.getInternalSDCardItem();
        if (internalSDCardItem != null)
        {
            removableSystemSDCardSize = internalSDCardItem.getTotalSize() - internalSDCardItem.getAvailSize();
        }

        return removableSystemSDCardSize;
    }

    /**
     * 获取已使用内存(RAM)
     *
     * @return byte, 换算成KB的方法：result / 1024
     */
    private static long getUsedMemorySize(Context context)
    {
        ActivityManager.MemoryInfo memoInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoInfo);
        // Used RAM is the total from getTotalMemorySize minus available memory, so on newer
        // releases ActivityManager is queried twice. For example, 3 GB total with 1 GB available
        // reports 2 GB used.
        return getTotalMemorySize(context) - memoInfo.availMem;
    }
}
