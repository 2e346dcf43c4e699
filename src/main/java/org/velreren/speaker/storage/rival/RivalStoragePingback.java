/*
 * Collects the storage usage of one package from a PackageStats and sends it, with the SDK level,
 * device name and three CPU values from CPUUtils, as a string map to a fixed statistics URL. Each
 * size goes through getSizeWithM before being stored, and sendPingback hands the map to the
 * MessageDelivery singleton.
 */
package org.velreren.speaker.storage.rival;

import android.content.pm.PackageStats;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.speaker.storage.util.CPUUtils;
import org.velreren.speaker.storage.util.DeviceUtil;

public class RivalStoragePingback {

    /**
     * Converts bytes to whole mebibytes by two truncating integer divisions, so 5,500,000 bytes
     * gives 5371 and then 5. Anything under 1 MiB is 0, which is the same value the divisions
     * would give.
     */
    private static long getSizeWithM(long size) {
        if (size < 1024 * 1024) {
            return 0;
        } else {
            return (size / 1024) / 1024;
        }
    }

    public static void sendPingback(PackageStats stats,
                                    String packageName,
                                    String versionName,
                                    String versionNumber) {

        Map<String, String> params = new HashMap<String, String>();

        // The totals are summed in bytes before conversion, so all_ts can exceed in_ts plus ex_ts.
        // For example, 0.6 MiB inside and 0.6 MiB outside give an all_ts of 1 but an in_ts and
        // ex_ts of 0.
        long in_total = stats.cacheSize + stats.codeSize + stats.dataSize;

        long ex_total = stats.externalCacheSize + stats.externalCodeSize
                + stats.externalDataSize + stats.externalMediaSize
                + stats.externalObbSize;
        // 机器规格
        params.put("sdkv", Build.VERSION.SDK_INT + "");
        // Only the device name is URL-encoded here. The one-argument encode uses the platform
        // default charset.
        params.put("brand", URLEncoder.encode(DeviceUtil.getDeviceName()));
        // The frequency readers in CPUUtils give 0 when reading fails, and the core count falls
        // back to 1 on error.
        int cpunum = CPUUtils.getNumCores();
        params.put("cpunum", cpunum + "");
        int cpu_hz = CPUUtils.getCurCpuFreq();
        params.put("cpu_hz", cpu_hz + "");
        int cpu_maxhz = CPUUtils.getMaxCpuFreq();
        params.put("cpu_maxhz", cpu_maxhz + "");
        // APP 规格
        // 安装包名
        params.put("pkg_name", packageName);
        // 安装包版本号
        params.put("app_vn", versionNumber);
        // 安装包版本名
        params.put("app_v", versionName);
        // 全部存储空间
        params.put("all_ts", (getSizeWithM(in_total + ex_total)) + "");
        // 内部空间-总大小
        params.put("in_ts", (getSizeWithM(in_total)) + "");
        // 内部空间-package大小
        params.put("in_cos", (getSizeWithM(stats.codeSize)) + "");
        // 内部空间-缓存大小
        params.put("in_cas", (getSizeWithM(stats.cacheSize)) + "");
        // 内部空间-数据大小
        params.put("in_ds", (getSizeWithM(stats.dataSize)) + "");
        // 外部空间-总大小
        params.put("ex_ts", (getSizeWithM(ex_total)) + "");
        // 外部空间-package大小
        params.put("ex_cos", (getSizeWithM(stats.externalCodeSize)) + "");
        // 外部空间-缓存大小
        params.put("ex_cas", (getSizeWithM(stats.externalCacheSize)) + "");
        // 外部空间-数据大小
        params.put("ex_ds", (getSizeWithM(stats.externalDataSize)) + "");
        // 外部空间-媒体大小
        params.put("ex_ms", (getSizeWithM(stats.externalMediaSize)) + "");
        // 外部空间-obb 大小
        params.put("ex_os", (getSizeWithM(stats.externalObbSize)) + "");

        // The result of the delivery is not checked.
        MessageDelivery.getInstance().deliver("http://stats.example/qos?t=9&p1=2_22_335&ct=hm_store", params);

    }

}
