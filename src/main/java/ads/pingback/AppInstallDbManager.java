/*
 * Keeps a local table of app install records keyed by package name and sends "installed" tracking
 * for them. Download-start and save calls turn a tunnel JSON string and an AdnKey map into a
 * record, folding the map into the JSON under "extParam". Install checks later read records back
 * through asynchronous store callbacks. They call TrackingReporter.trackEvent with those ext
 * params rebuilt and enriched, then flag the package as installed. One instance, created on the
 * first getInstance call, owns the store, and download-start writes happen only when the scan
 * switch in LocalPrefs or the last-click switch is on.
 */
package ads.pingback;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import constant.AdnKey;

import ad.tracking.TrackingReporter;
import ads.storage.AppInstallEntry;
import ads.storage.AppInstallStore;
import ads.storage.LocalPrefs;
import ads.tunnel.AdTunnelReporter;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

/**
 * 应用安装记录的存储与安装补充上报
 */
public class AppInstallDbManager {

    private static volatile AppInstallDbManager instance;
    private final Context appContext;
    private final AppInstallStore database;
    private final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Double-checked locking on the volatile field, so only the first caller's context is used and
     * later contexts are ignored.
     */
    public static AppInstallDbManager getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppInstallDbManager.class) {
                if (instance == null) {
                    instance = new AppInstallDbManager(context);
                }
            }
        }
        return instance;
    }

    private AppInstallDbManager(Context context) {
        // An Application is kept as is; any other context is swapped for its application context,
        // which lives as long as the singleton.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        database = new AppInstallStore(context);
    }

    /**
     * Checked before every read or write of a record, so a null from wrapAppInstallData or a
     * missing store row is simply skipped.
     */
    private boolean isDataValid(AppInstallEntry.Record data) {
        return data != null && data.isValid();
    }

    /**
     * Returns "" when apkName is absent and null only when the JSON cannot be parsed; callers test
     * for both with TextUtils.isEmpty.
     */
    private String getAppPackageName(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return object.optString("apkName");
        } catch (JSONException e) {
            CupidLog.debug("AppInstallDBManager getAppPackageName e:" + e.getMessage());
            return null;
        }
    }

    /**
     * Rebuilds the tracking parameter map from stored JSON: each extParam key that names an AdnKey
     * constant is copied, then restart source, installed mode and download type are added. With no
     * extParam the map stays empty, and a parse failure also gives an empty map, never null.
     */
    private Map<AdnKey, String> getReportExtParams(String json, int appRestartSource, int installedMode) {
        Map<AdnKey, String> searchedMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject extParam = object.optJSONObject("extParam");
            int firstDownloadType = object.optInt("firstDownloadType", 0);
            int downloadToolType = object.optInt("downloadToolType", 0);
            // 前链类型为 6 且包名检查通过时保留原类型，否则按下载工具类型计算
            if (firstDownloadType != 6
                    || !AdsUtils.isAppInstalled(object.optString("downloadPackageName"))) {
                // Tool type 0 becomes 1, 1 becomes 2, and 2 or more stays the same, so tool types
                // 1 and 2 both give download type 2.
                firstDownloadType = downloadToolType > 1 ? downloadToolType : downloadToolType + 1;
            }
            if (extParam != null) {
                Iterator<String> iterator = extParam.keys();
                while (iterator.hasNext()) {
                    String name = iterator.next().toString();
                    String value = extParam.optString(name);
                    try {
                        // wrapAppInstallData stores keys by enum name, so valueOf reverses that; a
                        // name with no matching constant is logged and dropped.
                        searchedMap.put(AdnKey.valueOf(name), value);
                    } catch (IllegalArgumentException e) {
                        CupidLog.debug("AppInstallDBManager getReportExtParams unknown key:" + name);
                    }
                }
                searchedMap.put(AdnKey.KEY_APP_RESTART_SOURCE, String.valueOf(appRestartSource));
                searchedMap.put(AdnKey.KEY_INSTALLED_MODE, String.valueOf(installedMode));
                searchedMap.put(AdnKey.KEY_DOWNLOAD_TYPE, String.valueOf(firstDownloadType));
            }
        } catch (JSONException e) {
            CupidLog.debug("AppInstallDBManager getReportExtParams e:" + e.getMessage());
            searchedMap.clear();
        }
        return searchedMap;
    }

    /**
     * True only when the stored scan_config_info value is exactly "1"; a missing value counts as
     * off.
     */
    public static boolean isScanConfigEnabled(Context context) {
        String stringFromPrefs = LocalPrefs.getInstance().getStringFromPrefs("obsw", "scan_config_info");
        return TextUtils.equals("1", stringFromPrefs);
    }

    /**
     * Walks every stored record and reports each valid one whose package is now on the device,
     * with installed mode 1 and the given restart source.
     */
    private void reportInstalledAll(int appRestartSource) {
        if (null == database) return;
        database.queryAllRecords(false, recordList -> {
            if (recordList == null || recordList.isEmpty()) {
                return;
            }
            for (AppInstallEntry.Record record : recordList) {
                if (isDataValid(record) && AdsUtils.isPackageInstalled(appContext, record.packageName)) {
                    sendInstalledTracking(record, appRestartSource, 1);
                }
            }
        });
    }

    /**
     * Type -1 is never reported, and type 9 is skipped when the restart source is 0. Otherwise the
     * event is sent and the row is flagged installed, and records of type 0 or 5 also go through
     * checkByPackage, whose callback here only logs.
     */
    private void sendInstalledTracking(AppInstallEntry.Record data, int appRestartSource, int installedMode) {
        if (!isDataValid(data)) {
            return;
        }
        CupidLog.debug("AppInstallDBManager toSendInstalledTracking:" + data.toString());
        if ((data.type == 9 && appRestartSource == 0)
                || data.type == -1) {
            return;
        }
        String json = data.json;
        TrackingReporter.trackEvent(json, "installed",
                getReportExtParams(json, appRestartSource, installedMode), false);
        database.setInstalled(data.packageName, true);
        if (data.type == 0
                || data.type == 5) {
            database.checkByPackage(data.packageName, status ->
                    CupidLog.debug("sendTrackingWhenNotReportInstall: delete installed impression's or click's item"));
        }
    }

    /**
     * Parses the tunnel JSON and replaces any extParam with one built from the map, enum name to
     * value, skipping null keys. It stores the result as a new unreported record, or returns null
     * if the JSON cannot be parsed, which isDataValid then rejects.
     */
    private AppInstallEntry.Record wrapAppInstallData(String json, Map<AdnKey, String> data, int type) {
        AppInstallEntry.Record record = new AppInstallEntry.Record();
        try {
            JSONObject object = new JSONObject(json);
            String packageName = object.optString("apkName");
            JSONObject extParam = new JSONObject();
            object.put("extParam", extParam);
            if (data != null && !data.isEmpty()) {
                for (Map.Entry<AdnKey, String> entry : data.entrySet()) {
                    if (entry == null || entry.getKey() == null) {
                        continue;
                    }
                    extParam.put(entry.getKey().name(), entry.getValue());
                }
            }
            record.packageName = packageName;
            record.reported = false;
            record.type = type;
            record.json = object.toString();
            return record;
        } catch (JSONException e) {
            CupidLog.debug("AppInstallDBManager wrapperAppInstallReportData e:" + e.getMessage());
            return null;
        }
    }

    /**
     * 补充上报应用列表中已安装的应用
     */
    public void reportInstalled() {
        // Passes restart source 0, so type 9 records are not reported through this path.
        reportInstalledAll(0);
    }


    /**
     * 安装表记录数不少于 maxCount 时，删除多出的记录
     */
    public void trimExpiredRecords(int maxCount) {
        if (database == null) return;
        // Deletes enough rows to leave maxCount - 1. With maxCount 100 and 100 rows, 1 row goes,
        // leaving 99; with 120 rows, 21 go.
        database.countRows("app_install_table", count -> {
            if (count.intValue() > 0 && count.intValue() >= maxCount) {
                database.deleteOldest((count.intValue() - maxCount) + 1, null);
            }
        });
    }

    /**
     * @param pkg 包名
     * 查询缓存中某个应用的信息
     */
    public void queryAppInstallData(String pkg, AppInstallStore.ResultCallback<AppInstallEntry.Record> callback) {
        if (callback == null) return;
        // An empty package name or a missing store still answers the callback, with null.
        if (database == null || TextUtils.isEmpty(pkg)) {
            callback.onResult(null);
            return;
        }
        database.queryRecord(pkg, callback);
    }

    public void isInstalled(String pkg, AppInstallStore.ResultCallback<Boolean> callback) {
        if (null == database) return;

        // Answers true only for a valid record of type 9; a missing or invalid record gives false.
        database.findRecord(pkg, data -> {
            if (isDataValid(data) && data.type == 9) {
                callback.onResult(Boolean.TRUE);
            } else {
                callback.onResult(Boolean.FALSE);
            }
        });
    }

    public void onCallBackDownloadStart(final String tunnel, final Map<AdnKey, String> data, int dataType) {
        CupidLog.debug("onCallBackDownloadStart");
        boolean isScanOpen = isScanConfigEnabled(appContext);
        boolean isLastClickOpen = AdTunnelReporter.isLastClickSwitchOn();

        // Nothing is stored unless at least one of the two switches is on.
        if (!isScanOpen && !isLastClickOpen) {
            CupidLog.debug("onCallBackDownloadStart, alive & last click switch both closed");
            return;
        }

        AppInstallEntry.Record record = wrapAppInstallData(tunnel, data, dataType);
        if (database == null || !isDataValid(record)) {
            CupidLog.debug("onCallBackDownloadStart, data source is not effective");
            return;
        }

        // With the scan switch on, the full record is inserted. With only the last-click switch
        // on, just the type of the package's row is updated.
        if (isScanOpen) {
            database.insert(record);
        } else if (isLastClickOpen) {
            database.updateDataType(record.packageName, record.type);
        }
    }

    public void queryInstallStatus(final String tunnel, AppInstallStore.ResultCallback<Boolean> callback) {
        // With the scan switch off the answer is false and the store is not touched.
        if (!isScanConfigEnabled(appContext)) {
            callback.onResult(Boolean.FALSE);
            return;
        }

        final String packageName = getAppPackageName(tunnel);
        if (database == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        database.checkByPackage(packageName, callback);
    }

    public void saveAppInstallData(final String tunnel, final Map<AdnKey, String> data, int type) {
        AppInstallEntry.Record record = wrapAppInstallData(tunnel, data, type);
        if (null == database || !isDataValid(record)) {
            return;
        }
        database.insert(record);
    }

    /**
     * @param pkg    包名
     * @param result 作为安装上报的来源参数
     * 查表取命中的前链数据，数据有效时发送安装上报
     */
    public void sendPendingTracking(final String pkg, final int result) {
        if (null == database) return;
        database.findRecord(pkg, data -> {
            if (!isDataValid(data)) {
                return;
            }
            // Passes installed mode 0, where the bulk scan in reportInstalledAll passes 1.
            sendInstalledTracking(data, result, 0);
        });
    }

    /**
     * 补充更新前链数据
     *
     * @param json 前链数据
     */
    public void updateTunnelData(String json) {
        try {
            // Any failure, including unparsable JSON, is logged and ignored, and the store is
            // updated only when the JSON has a non-empty apkName.
            String packageName = new JSONObject(json).optString("apkName");
            if (!TextUtils.isEmpty(packageName) && database != null) {
                database.updateData(packageName, json);
            }
        } catch (Exception e) {
            CupidLog.debug("update tunnel data e:" + e.getMessage());
        }
    }

}
