/*
 * Sums a package's internal and external storage sizes, converts each size to whole MiB, and
 * delivers them in one flat string map through InitBiRivalPingback. The map also carries the SDK
 * level, the URL-encoded brand, CPU core and clock values, and the package name and versions.
 */
package app.stats3;

import android.content.pm.PackageStats;
import android.os.Build;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import utils.CpuInfo;
import utils.DeviceInfo;

import org.velreren.video.bi.InitBiRivalPingback;

public class PackageStatsReporter {

    /**
     * Converts bytes to whole MiB, truncating, and anything under 1 MiB, negatives included,
     * becomes 0. For example, 5,500,000 bytes gives 5,500,000 / 1024 = 5371, and 5371 / 1024 = 5.
     */
    private static long toMegabytes(long size) {
        if (size < 1024 * 1024) {
            return 0L;
        }
        return (size / 1024) / 1024;
    }

    public static void reportPackageSize(PackageStats stats, String pkgName, String versionName, String versionNumber) {
        Map<String, String> params = new HashMap<>();
        // Internal total is cache, code and data. External total adds media and OBB on top of
        // those three. all_ts is the sum of both totals before conversion, so it can exceed in_ts
        // plus ex_ts after truncation.
        long sumInternal = stats.cacheSize + stats.codeSize + stats.dataSize;
        long sumExternal =
            stats.externalCacheSize + stats.externalCodeSize + stats.externalDataSize + stats.externalMediaSize
                + stats.externalObbSize;

        params.put("sdkv", "" + Build.VERSION.SDK_INT);
        params.put("brand", URLEncoder.encode(DeviceInfo.getManufacturerModel()));
        params.put("cpunum", CpuInfo.getCoreCount() + "");
        params.put("cpu_hz", CpuInfo.getCurrentHz() + "");
        params.put("cpu_maxhz", CpuInfo.getMaxHz() + "");
        params.put("pkg_name", pkgName);
        params.put("app_vn", versionNumber);
        params.put("app_v", versionName);
        params.put("all_ts", toMegabytes(sumInternal + sumExternal)+"");
        params.put("in_ts", toMegabytes(sumInternal)+"");
        params.put("in_cos", toMegabytes(stats.codeSize)+"");
        params.put("in_cas", toMegabytes(stats.cacheSize)+"");
        params.put("in_ds", toMegabytes(stats.dataSize)+"");
        params.put("ex_ts", toMegabytes(sumExternal)+"");
        params.put("ex_cos", toMegabytes(stats.externalCodeSize)+"");
        params.put("ex_cas", toMegabytes(stats.externalCacheSize)+"");
        params.put("ex_ds", toMegabytes(stats.externalDataSize)+"");
        params.put("ex_ms", toMegabytes(stats.externalMediaSize)+"");
        params.put("ex_os", toMegabytes(stats.externalObbSize)+"");
        InitBiRivalPingback.deliver(params);
    }
}
