/*
 * Records ad-driven app downloads in a local store and later reports an "installed" tracking event
 * once the package is present on the device. One shared instance holds the application context,
 * the store manager and a one-time registration flag; onDownloadStart and saveInstallData wrap the
 * tunnel JSON into a record and insert it. When onAppRestart runs with the scan switch on, it
 * registers a package-added receiver and scans the stored records, reporting each valid one whose
 * package is installed; later broadcasts report single packages by name. Once
 * registerActivityCallback has run, the first created activity unregisters the receiver, as do a
 * scan-enabled download start and stop2.
 */
package com.norvabex.ads.internal.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import constant.AdnKey;

import util.AdUtils;
import util.InstallSwitches;
import util.MonitorLog;

import tracking.InstallReporter;

import install.ActivityLifecycleCallbacks;
import install.ConfigManager;
import install.InstallDataUtils;
import install.InstallDbManager;

/**
 * 应用安装数据管理类
 */
public class AppInstallObserver extends BroadcastReceiver {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    private static volatile AppInstallObserver instance;
    private Context appContext;
    private InstallDbManager dbManager;
    /**
     * Claimed by the first qualifying onAppRestart through getAndSet, so registration and the
     * pending scan happen once.
     */
    private volatile AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Cached main-process name from the package manager; a null or empty value does not count as
     * cached, so the lookup is retried on the next call.
     */
    private String packageProcessName = null;
    /**
     * Cached result of the reflective ActivityThread lookup; as with packageProcessName, only a
     * non-empty value stops later lookups.
     */
    private String currentProcessName = null;
    private ActivityLifecycleCallbacks activityCallbacks;
    /**
     * Restart mode given to the registering onAppRestart; reset to 0 by unregisterInstallReceiver,
     * and onReceive reports only while it is above 0.
     */
    private int restartSource;

    private AppInstallObserver(Context context) {
        // An Application is kept as is, otherwise its application context is taken, so the shared
        // instance does not hold the caller's shorter-lived context; the store manager is still
        // built from the original context.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        initDbManager(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppInstallObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInstallObserver.class) {
                if (instance == null) {
                    instance = new AppInstallObserver(context);
                }
            }
        }
        return instance;
    }

    private void initDbManager(Context context) {
        dbManager = new InstallDbManager(context);
    }

    /**
     * Compares the package's declared process name with the running process name; if either lookup
     * yields an empty string it falls back to true, so main-process-gated code still runs when the
     * names are unknown.
     */
    public boolean isMainProcess(Context appContext) {
        String processName = getProcessName(appContext);
        String currentProcessName = getCurrentProcessName();
        MonitorLog.debug("AppInstallDBManager isMainProcess main:" + processName + ",current:" + currentProcessName);
        if (!"".equals(processName) && !"".equals(currentProcessName)) {
            return processName.equals(currentProcessName);
        }
        return true;
    }

    /**
     * stop统计安装事件
     */
    public void stop2() {
        MonitorLog.debug("AppInstallDBManager stop() to unregisterInstallReceiver");
        unregisterInstallReceiver();
    }

    /**
     * 扫描开关是否打开
     */
    public static boolean isScanEnabled(Context context) {
        // The switch is on only when the config value looked up with "obsw" and "scan_config_info"
        // is exactly "1"; a missing value counts as off.
        return TextUtils.equals("1", ConfigManager.getInstance().getValue("obsw", "scan_config_info"));
    }

    /**
     * 应用重启之后,注册安装监听,获取安装信息
     */
    private void registerInstallReceiver(Context context) {
        if (null == context) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The "package" data scheme is needed because package-added broadcasts carry a package:
        // URI, and a filter without a scheme does not match intents that have data.
        intentFilter.addDataScheme("package");
        context.registerReceiver(this, intentFilter);
        // onReceive checks this shared flag before reporting, so it must be set once the receiver
        // is live.
        InstallSwitches.receiverRegistered.set(true);
        MonitorLog.debug("AppInstallDBManager registerInstallReceiver");
    }

    /**
     * 查询缺失数据进行发送
     */
    private void queryAndSendPending(final int restartSource) {
        if (dbManager == null) {
            return;
        }
        // Records arrive asynchronously; each valid one whose package is now installed is reported
        // with installed mode 1, marking it as found by a scan rather than by a broadcast.
        dbManager.queryRecords(false, new InstallDbManager.ResultCallback<List<InstallDataUtils.InstallRecord>>() {
            @Override
            public void onResult(List<InstallDataUtils.InstallRecord> installRecords) {
                if (installRecords == null || installRecords.isEmpty()) {
                    return;
                }

                for (InstallDataUtils.InstallRecord installRecord : installRecords) {
                    if (!isValidRecord(installRecord)) {
                        continue;
                    }
                    if (AdUtils.isAppInstalled(appContext, installRecord.packageName)) {
                        sendInstalledTracking(installRecord, restartSource, 1);
                    }
                }
            }
        });
    }

    /**
     * 解绑安装广播监听
     */
    public void unregisterInstallReceiver() {
        // The catch covers unregisterReceiver throwing when this receiver is not currently
        // registered.
        if (null != appContext && registered.get()) {
            //只要调用该方法,则将重启类型重置
            restartSource = 0;
            try {
                MonitorLog.debug("AppInstallDBManager unregisterInstallReceiver");
                appContext.unregisterReceiver(this);
                InstallSwitches.receiverRegistered.set(false);
            } catch (Exception e) {
                //ignore
            }

        }
    }

    /**
     * 更新application tunnel 数据
     *
     * @param data application tunnel数据
     */
    public void updateTunnelData(String data) {
        try {
            // Tunnel data without an apkName is ignored; otherwise the whole JSON is handed to
            // updateData for that package, and malformed JSON is only logged.
            JSONObject jsonObject = new JSONObject(data);
            final String apkName = jsonObject.optString("apkName");
            if (TextUtils.isEmpty(apkName)) {
                return;
            }

            if (dbManager != null) {
                dbManager.updateData(apkName, data);
            }
        } catch (Exception e) {
            MonitorLog.debug("update tunneldata e:" + e.getMessage());
        }
    }

    /**
     * 解析Go上报包名
     *
     * @return app's package
     */
    private String getPackageNameFromData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives "" when apkName is absent, so callers see null for malformed JSON
            // and "" for a missing name.
            String packageName = jsonObject.optString("apkName");
            return packageName;
        } catch (JSONException e) {
            MonitorLog.debug("AppInstallDBManager getAppPackageName e:" + e.getMessage());
            return null;
        }
    }

    /**
     * 按包名处理对应记录,结果通过回调返回
     * 条件:扫描开关打开
     *
     * @param data     Go回传的部分字段的app tunnel信息
     * @param callback 回调
     */
    public void queryInstallStatus(final String data, final InstallDbManager.ResultCallback<Boolean> callback) {
        // With the scan switch off the callback gets false at once; otherwise it is handed to
        // deleteRecord for the package parsed from data.
        boolean configOpen = AppInstallObserver.isScanEnabled(appContext);
        if (!configOpen) {
            callback.onResult(false);
            return;
        }
        final String packageName = getPackageNameFromData(data);
        if (dbManager != null && !TextUtils.isEmpty(packageName)) {
            dbManager.deleteRecord(packageName, callback);
        }
    }

    /**
     * 回调方式获取应用安装监测状态
     *
     * @param data     Go回传的部分字段的app tunnel信息
     */
    public void checkInstalledStatus(final String data, final InstallDbManager.ResultCallback<Boolean> callback) {
        if (dbManager != null) {
            // data is used directly as the lookup key; the callback receives true only for a valid
            // record whose type is 9.
            dbManager.queryByPackageName(data, new InstallDbManager.ResultCallback<InstallDataUtils.InstallRecord>() {
                @Override
                public void onResult(InstallDataUtils.InstallRecord installRecord) {
                    if (isValidRecord(installRecord)) {
                        callback.onResult(installRecord.type == 9);
                    } else {
                        callback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * 按包名查询记录并发送安装打点
     *
     * @param packageName 应用包名
     * @param restartMode 进程唤醒的类型
     */
    public void sendInstalledTrackingByPackage(String packageName, final int restartMode) {
        if (null != dbManager) {
            dbManager.queryByPackageName(packageName, new InstallDbManager.ResultCallback<InstallDataUtils.InstallRecord>() {
                @Override
                public void onResult(InstallDataUtils.InstallRecord installRecord) {
                    if (!isValidRecord(installRecord)) {
                        return;
                    }
                    // Installed mode 0 marks a report triggered by a single package broadcast
                    // rather than by a scan.
                    sendInstalledTracking(installRecord, restartMode, 0);
                }
            });
        }
    }

    /**
     * 进程唤醒时触发
     *
     * @param restartMode 重启的原因
     */
    public void onAppRestart(int restartMode) {
        MonitorLog.debug("AppInstallDBManager onAppRestart:" + restartMode);
        boolean configOpen = AppInstallObserver.isScanEnabled(appContext);
        if (!configOpen) {
            return;
        }

        // getAndSet checks and claims in one atomic step, so two concurrent restarts cannot both
        // register; restartSource is stored before registering because onReceive reads it.
        if (!registered.getAndSet(true)) {
            // 注册安装广播
            restartSource = restartMode;
            registerInstallReceiver(appContext);
            queryAndSendPending(restartSource);
        }
    }

    /**
     * 保存安装信息
     */
    public void saveInstallData(String realApkTunnel, Map<AdnKey, String> apkReportExtParam, int clickType) {
        // Malformed JSON makes wrapReportData return null, which isValidRecord rejects, so nothing
        // is inserted.
        InstallDataUtils.InstallRecord wrapData = wrapReportData(realApkTunnel, apkReportExtParam, clickType);
        if (dbManager != null && isValidRecord(wrapData)) {
            dbManager.insertRecord(wrapData);
        }
    }

    /**
     * activity创建时的回调
     */
    public void registerActivityCallback() {
        // Runs only in the main process with the scan switch on; the callback unregisters the
        // install receiver on the first created activity and then removes itself.
        if (appContext == null || !isScanEnabled(appContext) || !isMainProcess(appContext)) {
            return;
        }

        try {
            // A non-Application appContext makes this cast throw ClassCastException, which the
            // catch below logs.
            Application application = (Application) appContext;
            if (null != application) {
                activityCallbacks = new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        unregisterInstallReceiver();
                        application.unregisterActivityLifecycleCallbacks(activityCallbacks);
                    }
                };

                application.registerActivityLifecycleCallbacks(activityCallbacks);
                MonitorLog.debug("AppInstallDBManager register activity life");
            }
        } catch (Exception e) {
            //ignore
            MonitorLog.debug("AppInstallDBManager register activity life exception:" + e.getMessage());
        }
    }

    /**
     * 获取当前进程名称
     *
     * @return 进程名
     */
    public String getCurrentProcessName() {
        if (!TextUtils.isEmpty(currentProcessName)) {
            return currentProcessName;
        }
        String processName = "";
        try {
            //1)通过反射获取当前进程名
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object invoke = activityThreadClass.getDeclaredMethod("currentProcessName").invoke(null);
            if (invoke != null) {
                processName = (String) invoke;
            }
        } catch (Exception exception) {
            MonitorLog.error(exception.toString());
        }
        currentProcessName = processName;
        return currentProcessName;
    }

    public void checkPendingInstalls() {
        queryAndSendPending(0);
    }

    /**
     * Trims so that after one more insert the table holds at most maxCount rows: with 105 rows and
     * maxCount 100, 105 - 100 + 1 = 6 oldest rows go, leaving 99. Nothing is deleted below
     * maxCount or when the table is empty.
     */
    public void trimInstallTable(int maxCount) {
        if (dbManager != null) {
            dbManager.queryCount("app_install_table", new InstallDbManager.ResultCallback<Long>() {
                @Override
                public void onResult(Long totalCount) {
                    if (totalCount.intValue() > 0 && totalCount.intValue() >= maxCount) {
                        dbManager.deleteOldest(totalCount.intValue() - maxCount + 1, null);
                    }
                }
            });
        }
    }

    private boolean isValidRecord(InstallDataUtils.InstallRecord record) {
        return record != null && record.isValid();
    }

    /**
     * 发送安装完成打点
     *
     * @param restartMode    应用重启的类型
     */
    private void sendInstalledTracking(InstallDataUtils.InstallRecord record, int restartMode, int isQueryForUncapturedInstall) {
        if (!isValidRecord(record)) {
            return;
        }
        MonitorLog.debug("AppInstallDBManager toSendInstalledTracking:" + record.toString());
        // Type 9 records are skipped when the restart mode is 0 and type -1 records are never
        // reported; a type 9 record found by checkPendingInstalls, which passes 0, is left alone.
        if (record.type == 9 && restartMode == 0) {
            return;
        }
        if (record.type == -1) {
            return;
        }
        // record.data, the stored tunnel JSON, serves both as the reporter's first argument and as
        // the source of the extra parameters.
        String packageName = record.data;
        Map<AdnKey, String> parameters = getReportExtParams(packageName, restartMode, isQueryForUncapturedInstall);
        InstallReporter.report(packageName, "installed", parameters, false);
        // The record is marked reported in the store; types 0 and 5 are then removed entirely
        // rather than kept.
        dbManager.updateReportState(record.packageName, true);

        // 上次点击的数据直接删除
        if (record.type == 0 || record.type == 5) {
            dbManager.deleteRecord(record.packageName, new InstallDbManager.ResultCallback<Boolean>() {

                @Override
                public void onResult(Boolean aBoolean) {
                    MonitorLog.debug("sendTrackingWhenNotReportInstall: delete installed impression's or click's item");
                }
            });
        }
    }

    /**
     * Builds the map from the JSON's extParam object plus three computed entries: restart source,
     * installed mode and download type.
     */
    private Map<AdnKey, String> getReportExtParams(String data, int restartMode, int isQueryForUncapturedInstall) {
        Map<AdnKey, String> reportExtParams = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject extParam = jsonObject.optJSONObject("extParam");
            int downloadType = jsonObject.optInt("firstDownloadType", 0);
            int downloadToolType = jsonObject.optInt("downloadToolType", 0);
            // firstDownloadType is kept only when it is 6 with a valid downloadPackageName;
            // otherwise downloadToolType is used, 0 becoming 1, 1 becoming 2 and 2 or more
            // unchanged, e.g. a missing downloadToolType gives 1 and 3 stays 3.
            if (!(downloadType == 6 && AdUtils.isPackageNameValid(jsonObject.optString("downloadPackageName")))) {
                downloadType = downloadToolType <= 1 ? downloadToolType + 1 : downloadToolType;
            }
            // Without an extParam object the map comes back empty, so none of the three computed
            // entries are added either.
            if (extParam == null) {
                return reportExtParams;
            }

            Iterator iterator = extParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String string = extParam.optString(key);
                // Keys must match a AdnKey constant name exactly. wrapReportData writes them
                // through name(); any other key is skipped.
                try {
                    reportExtParams.put(AdnKey.valueOf(key), string);
                } catch (IllegalArgumentException e) {
                    MonitorLog.debug("AppInstallDBManager getReportExtParams unknown key:" + key);
                }
            }
            reportExtParams.put(AdnKey.KEY_APP_RESTART_SOURCE, String.valueOf(restartMode));
            reportExtParams.put(AdnKey.KEY_INSTALLED_MODE, String.valueOf(isQueryForUncapturedInstall));
            reportExtParams.put(AdnKey.KEY_DOWNLOAD_TYPE, String.valueOf(downloadType));
        } catch (JSONException e) {
            MonitorLog.debug("AppInstallDBManager getReportExtParams e:" + e.getMessage());
            // A parse error discards entries gathered so far, so the caller gets an empty map
            // rather than a partial one.
            reportExtParams.clear();
        }

        return reportExtParams;
    }

    /**
     * Reads processName from the package's ApplicationInfo; on failure it returns "" rather than
     * null so isMainProcess can compare with equals.
     */
    public String getProcessName(Context context) {
        if (!TextUtils.isEmpty(packageProcessName)) {
            return packageProcessName;
        }
        ApplicationInfo appInfo;
        try {
            //1)从Application 获得主进程名
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            packageProcessName = appInfo.processName;
        } catch (Exception exception) {
            packageProcessName = null;
            MonitorLog.error(exception.toString());
        }
        return packageProcessName == null ? "" : packageProcessName;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // For a package: URI the scheme-specific part is the package name itself.
            String packageName = uri.getSchemeSpecificPart();
            // Reports only while the shared flag is set and a positive restart source is known, so
            // broadcasts after unregistering or after a restart with mode 0 are ignored.
            if (InstallSwitches.receiverRegistered.get() && !TextUtils.isEmpty(packageName) && restartSource > 0) {
                sendInstalledTrackingByPackage(packageName, restartSource);
            }
        }
    }

    /**
     * downloadStart后保存数据
     */
    public void onDownloadStart(String data, Map<AdnKey, String> apkReportExtParam, int clickType) {
        MonitorLog.debug("onCallBackDownloadStart");
        // Either switch lets the download be recorded: with scan on, the receiver is unregistered
        // and the full record inserted; with only last-click on, just the package name and click
        // type are saved.
        boolean scanEnabled = AppInstallObserver.isScanEnabled(appContext);
        boolean lastClickEnabled = InstallSwitches.isLastClickEnabled();
        if (!scanEnabled && !lastClickEnabled) {
            MonitorLog.debug("onCallBackDownloadStart, alive & lastclick switch both closed");
            return;
        }
        InstallDataUtils.InstallRecord wrapData = wrapReportData(data, apkReportExtParam, clickType);
        if (dbManager == null || !isValidRecord(wrapData)) {
            MonitorLog.debug("onCallBackDownloadStart, data source is not effective");
            return;
        }
        if (scanEnabled) {
            unregisterInstallReceiver();
            dbManager.insertRecord(wrapData);
        } else if (lastClickEnabled) {
            dbManager.saveLastClick(wrapData.packageName, wrapData.type);
        }
    }

    /**
     * Adds an extParam object to the tunnel JSON, replacing any existing one, writing each
     * non-null AdnKey under its name() so getReportExtParams can map it back with valueOf. Returns
     * null on malformed JSON; the package name is "" when apkName is missing.
     */
    private InstallDataUtils.InstallRecord wrapReportData(String data, Map<AdnKey, String> apkReportExtParam, int clickType) {
        String packageName;
        InstallDataUtils.InstallRecord installReportData = new InstallDataUtils.InstallRecord();
        try {
            JSONObject jsonObject = new JSONObject(data);
            packageName = jsonObject.optString("apkName");

            JSONObject extParamJsonObject = new JSONObject();
            jsonObject.put("extParam", extParamJsonObject);
            if (apkReportExtParam != null && !apkReportExtParam.isEmpty()) {
                for (Map.Entry item : apkReportExtParam.entrySet()) {
                    if (item == null || item.getKey() == null) {
                        continue;
                    }
                    extParamJsonObject.put(((AdnKey) item.getKey()).name(), (String) item.getValue());
                }
            }
            installReportData.packageName = packageName;
            // A new record starts unreported; type holds the caller's click type.
            installReportData.reported = false;
            installReportData.type = clickType;
            installReportData.data = jsonObject.toString();
            return installReportData;
        } catch (JSONException e) {
            MonitorLog.debug("AppInstallDBManager wrapperAppInstallReportData e:" + e.getMessage());
            return null;
        }
    }

    /**
     * A null callback makes this a no-op; an empty key or missing store answers null immediately
     * on the calling thread instead of querying.
     */
    public void queryInstallRecord(String key, final InstallDbManager.ResultCallback<InstallDataUtils.InstallRecord> callback) {
        if (callback == null) {
            return;
        }

        if (dbManager != null && !TextUtils.isEmpty(key)) {
            dbManager.queryByKey(key, callback);
        } else {
            callback.onResult(null);
        }
    }
}
