/*
 * Assembles the flat string map for the storage report. buildStorageParams gathers device and
 * login ids, image and color capability flags, and memory, CPU and OS details. It then flattens
 * three JSON snapshots (storage volumes, app storage and large files) through putStorageStats and
 * putBigFileParams. putParam is the common writer and turns empty values into empty strings. Most
 * stages have their own try block, so a failure drops only the keys that stage had not yet
 * written.
 */
package storage2;

import android.content.Context;
import android.os.Build;

import app.cache.stats.CacheSizeReporter;
import app.cache.stats.FileSizeReporter;
import app.datetime.DeviceCapability;
import app.deviceinfo.DeviceInfoCollector;

import java.util.HashMap;
import java.util.Map;

import utils.BiLogger;
import utils.CpuInfo;
import utils.DeviceInfo;
import utils.DeviceInfoHelper;
import utils.ExceptionUtils2;
import utils.JsonUtils;
import passport.settings.PackageUtils;
import utils.PreferenceStore;
import utils.StringUtils3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 存储空间数据上报Pingback封装类
 */

public class StoragePingback {

    /**
     * jsonObject must hold a 'storage' array, and both jsonObject and jsonObjectLocal need the
     * same named app object holding a 'totalSize' string.
     */
    public static Map<String, String> buildStorageParams(Context c, JSONObject jsonObject,
                                                         JSONObject jsonObjectLocal,
                                                         JSONObject jsonObjectBigFile) {
        Map<String, String> params = new HashMap<>();
        // These four fixed keys are written before anything can fail.
        params.put("sdk_version", "" + Build.VERSION.SDK_INT);
        params.put("pf", "2");
        params.put("p", "22");
        params.put("p1", "222");
        DeviceInfoCollector collector = new DeviceInfoCollector(c);
        // A failure here is logged and later keys are still collected; if the serial read throws,
        // qyidv2 is skipped as well.
        try {
            putParam(params, "device_id", collector.getSerialNumber());
            putParam(params, "qyidv2", SharedPreferencesFactory.get(c, "md5_qyid", "", "base_core_file"));
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }

        try {
            String loginId = collector.getLoginId();
            // A null login id is sent as an empty value rather than left out.
            if (loginId != null) {
                params.put("ps_uid", loginId);
                putParam(params, "ps_uid", loginId);
            } else {
                params.put("ps_uid", "");
            }
        } catch (Exception ex) {
            BiLogger.logError("StorageCollectorPingback", ex.getMessage());
        }
        int screenWideColor = 0;
        int wideColor = 0;
        // Zero in preferences means not yet detected, so detection runs and its result is saved; a
        // device whose detection also returns 0 repeats it on every call.
        int savedHeifSupport = PreferenceStore.getInstance(c).getIntOrDefault("support_heif", 0);
        if (savedHeifSupport == 0) {
            savedHeifSupport = DeviceCapability.getHeifSupport(c);
            PreferenceStore.getInstance(c).saveInt("support_heif", savedHeifSupport);
        }
        putParam(params, "sd_c_app", savedHeifSupport + "");
        putParam(params, "sd_c_app_d", DeviceCapability.getCapabilityDetail() + "");
        putParam(params, "sd_c_app_d_w", DeviceCapability.getCapabilityDetailWide() + "");

        // screenWideColor stays 0 below API 26, where the configuration query does not exist; if
        // either check throws, both flags become 2.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                screenWideColor = c.getResources().getConfiguration().isScreenWideColorGamut() ? 1 : 0;
            }
            wideColor = DeviceInfoHelper.isWideColorGamut(c) ? 1 : 0;
        } catch (Throwable throwable) {
            BiLogger.logError("StorageCollectorPingback", throwable.getMessage());
            screenWideColor = 2;
            wideColor = 2;
        }
        BiLogger.logDebug("widecolor", "screenWideColorGamut: " + screenWideColor + "; isWideColorGamut: " + wideColor);
        putParam(params, "sd_c_web", wideColor + "");
        putParam(params, "sd_c_emotions", screenWideColor + "");
        putParam(params, "c_app_stc", DeviceInfoHelper.getAppStorageStats(c));
        // Any exception skips the rest of this block, so a missing 'storage' array also drops the
        // memory, CPU, OS, version and size keys.
        try {
            JSONArray storageList = jsonObject.getJSONArray("storage");
            putStorageStats(storageList, params);
            putParam(params, "total_mem", DeviceInfo.getTotalMemoryMb(c) + "");
            putParam(params, "os_version", DeviceInfo.getOsVersion());
            putParam(params, "brand_phone", DeviceInfo.getManufacturerModel());
            putParam(params, "ua_phone", DeviceInfo.getDeviceModel());
            putParam(params, "cpunum", CpuInfo.getCoreCount() + "");
            putParam(params, "cpu_hz", CpuInfo.getCurrentHz() + "");
            putParam(params, "cpu_maxhz", CpuInfo.getMaxHz() + "");
            putParam(params, "lib", PackageUtils.getVersionName(c));

            JSONObject iqiyiStorage = jsonObject.getJSONObject("iqiyi");
            // Sizes that cannot be parsed count as 0; qiyi_s sums both snapshots, e.g. '300' and
            // '200' give '500'.
            long iqiyiSize = StringUtils3.parseLong(iqiyiStorage.getString("totalSize"), 0L);
            JSONObject localgo = jsonObjectLocal.getJSONObject("iqiyi");
            long localSize = StringUtils3.parseLong(localgo.getString("totalSize"), 0L);
            params.put("qiyi_s", (iqiyiSize + localSize) + "");
            //大文件统计
            putBigFileParams(params, jsonObjectBigFile);
            FileSizeReporter.fillSizeReport(params, localgo);
            CacheSizeReporter.putPluginSizes(params, iqiyiStorage);
            // This try is nested so that a failing VIP lookup still lets lib_02 be written.
            try {
                params.put("lib_01", PreferenceStore.getInstance(c).isVip() ? "1" : "0");
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
            params.put("lib_02", "5.10.13");
        } catch (Exception ex) {
            BiLogger.logError("StorageCollectorPingback", ex.getMessage());
        }
        return params;
    }

    /**
     * Copies the large-file array as JSON text plus the totalsize and bigfilesize strings. A
     * missing 'bigFileArray' throws first, so none of the three keys is written. A null object
     * throws past this catch into the caller's block.
     */
    private static void putBigFileParams(Map<String, String> param, JSONObject jsonObjectBigFile) {
        try {
            JSONArray jsonArray = jsonObjectBigFile.getJSONArray("bigFileArray");
            String totsalSize = JsonUtils.getString(jsonObjectBigFile, "totalsize");
            String bigfile = JsonUtils.getString(jsonObjectBigFile, "bigfilesize");
            putParam(param, "sd_c_and", jsonArray.toString());
            putParam(param, "sd_c_and_d", bigfile);
            putParam(param, "sd_c_a_d_qiyi", totsalSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values that StringUtils3.isEmpty reports as empty are stored as '', so the query keeps the
     * key with no value instead of dropping it.
     */
    private static void putParam(Map<String, String> param, String key, String value) {
        try {
            param.put(key, StringUtils3.isEmpty(value) ? "" : value);
        } catch (Exception e) {
            ExceptionUtils2.logException(e);
        }
    }

    /**
     * A single volume is reported as primary with its raw size strings and path. Otherwise
     * volumes, including an empty list, are split by path and their sizes summed as floats, so
     * values read like '100.0'.
     */
    private static void putStorageStats(JSONArray storageList, Map<String, String> param) {
        StringBuilder pathP = new StringBuilder();
        StringBuilder pathS = new StringBuilder();
        try {
            if (storageList.length() == 1) {
                JSONObject v = storageList.getJSONObject(0);
                String pTotal = v.optString("totalSize");
                String pFree = v.optString("availSize");
                putParam(param, "st_p", pTotal);
                putParam(param, "st_pf", pFree);
                putParam(param, "st_pp", v.optString("path"));
            } else {
                float totalSizeP = 0F;
                float totalSizeS = 0F;
                float availSizeS = 0F;
                float availSizeP = 0F;
                for (int i = 0; i < storageList.length(); i++) {
                    JSONObject s = storageList.getJSONObject(i);
                    String path = s.optString("path");
                    // Paths containing sdcard or starting with /mnt count as secondary storage,
                    // e.g. /data (100) and /mnt/sdcard (50) give st_p 100.0 and st_s 50.0.
                    if (path.contains("sdcard") || path.startsWith("/mnt")) {
                        totalSizeS = totalSizeS + StringUtils3.parseFloat(s.optString("totalSize"), 0F);
                        availSizeS = availSizeS + StringUtils3.parseFloat(s.optString("availSize"), 0F);
                        // Paths are joined with no separator, and appending stops once the text
                        // reaches 80 characters, though one append can run past that.
                        if (pathS.toString().length() < 80) {
                            pathS.append(s.optString("path"));
                        }
                    } else {
                        totalSizeP = totalSizeP + StringUtils3.parseFloat(s.optString("totalSize"), 0F);
                        availSizeP = availSizeP + StringUtils3.parseFloat(s.optString("availSize"), 0F);
                        if (pathP.toString().length() < 80) {
                            pathP.append(s.optString("path"));
                        }
                    }
                }
                putParam(param, "st_p", totalSizeP + "");
                putParam(param, "st_pf", availSizeP + "");
                putParam(param, "st_pp", pathP.toString());

                putParam(param, "st_s", totalSizeS + "");
                putParam(param, "st_sf", availSizeS + "");
                putParam(param, "st_sp", pathS + "");
            }
        } catch (JSONException ex) {
            ExceptionUtils2.logException(ex);
        }
    }
}
