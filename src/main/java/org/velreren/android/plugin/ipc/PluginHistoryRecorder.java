/*
 * Records which plugin packages and process id belong to each IPC service, both in memory and as a
 * JSON array in shared preferences under "runningPlugin". addPluginRecord and addPackageRecord
 * update the in-memory records map under its monitor. saveRecords then merges every in-memory
 * record into what is already persisted and writes the result back. getRecordList and loadRecords
 * read only the persisted form, so they see in-memory changes only after a save. A single instance
 * is created lazily through SingletonHolder, and its constructor first drops a legacy preference
 * entry.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import prefs.PrefsMigration;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import plugin.model.PluginLog;

class PluginHistoryRecorder {

    /**
     * 内存中记录已加载插件
     */
    private final ConcurrentHashMap<String, PluginRecord> records = new ConcurrentHashMap<>();

    /**
     * Clear legacy record
     */
    private void clearLegacyRecord() {
        // The legacy key is removed only when PrefsMigration.isMigrated reports it as not
        // migrated.
        if (!PrefsMigration.isMigrated("savedRunningPluginRecord")) {
            final Context context = QyContext.getAppContext();
            SharedPreferencesFactory.remove(context, "SavedRunningPlugin", "savedRunningPluginRecord", true);
        }
    }

    /**
     * Parses the persisted array into a map keyed by service name. Each array element is a JSON
     * object stored as a string; elements that fail to parse are skipped. A missing context, an
     * empty preference or an unparseable array yields an empty map. When two elements share a
     * service name, the later one wins.
     */
    private Map<String, PluginRecord> loadRecords() {
        final Context context = QyContext.getAppContext();
        Map<String, PluginRecord> recordMap = new ConcurrentHashMap<>();
        if (null == context) return recordMap;
        String recordPref = SharedPreferencesFactory.get(context, "runningPlugin", "");
        if (TextUtils.isEmpty(recordPref)) return recordMap;
        JSONArray recordHistory = null;
        try {
            recordHistory = new JSONArray(recordPref);
        } catch (JSONException e) {
            ExceptionUtils.handle("plugin", e);
        }
        if (null == recordHistory) return recordMap;
        for (int i = 0; i < recordHistory.length(); i++) {
            JSONObject record = null;
            try {
                record = new JSONObject(recordHistory.getString(i));
            } catch (JSONException e) {
                ExceptionUtils.handle("plugin", e);
            }
            if (null == record) continue;
            final PluginRecord pluginRecord = new PluginRecord(record);
            recordMap.put(pluginRecord.serviceName, pluginRecord);
        }
        return recordMap;
    }

    public static PluginHistoryRecorder getInstance() {
        return SingletonHolder.get();
    }

    private void saveRecords() {
        JSONArray recordHistory = new JSONArray();
        // Starting from the persisted state means entries not held in this instance's memory are
        // kept in the rewrite.
        Map<String, PluginRecord> loadedRecords = loadRecords();
        for (Map.Entry<String, PluginRecord> item : records.entrySet()) {
            // For a service already persisted, package names are unioned into the persisted list,
            // which keeps its order and gets the new names appended. The in-memory process id
            // replaces the persisted one only when it is above zero. For example, persisted [a]
            // with id 2 merged with in-memory [b] with id -1 saves [a, b] with id 2.
            if (loadedRecords.containsKey(item.getKey())) {
                PluginRecord record = loadedRecords.get(item.getKey());
                if (null == record) continue;
                List<String> loadedPkgs = new ArrayList<>(item.getValue().packageNames);
                List<String> existPkgs = record.packageNames;
                for (int i = 0; i < loadedPkgs.size(); i++) {
                    if (!existPkgs.contains(loadedPkgs.get(i))) {
                        existPkgs.add(loadedPkgs.get(i));
                    }
                }
                if (item.getValue().processId > 0) {
                    record.processId = item.getValue().processId;
                }
            } else {
                // Services known only in memory are added as they are, so this loop never drops a
                // persisted record.
                loadedRecords.put(item.getKey(), item.getValue());
            }
        }
        for (Map.Entry<String, PluginRecord> item : loadedRecords.entrySet()) {
            recordHistory.put(item.getValue().toString());
        }
        String recordString = recordHistory.toString();
        if (!TextUtils.isEmpty(recordString)) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "runningPlugin", recordString);
        }
    }

    /**
     * Empty service names are ignored. An existing record keeps its packages and only takes the
     * new process id; otherwise a record with no packages is created. The save happens after
     * leaving the monitor.
     */
    public void addPluginRecord(String serviceName, int processId) {
        PluginLog.logError("PluginHistoryRecorder", "addPluginRecord: %s: %d ", serviceName, processId);
        if (TextUtils.isEmpty(serviceName)) return;
        synchronized (records) {
            PluginRecord oldRecord = records.get(serviceName);
            if (null != oldRecord) {
                oldRecord.processId = processId;
            } else {
                PluginRecord recordItem = new PluginRecord(serviceName, processId);
                records.put(serviceName, recordItem);
            }
        }
        saveRecords();
    }

    /**
     * Unlike addPluginRecord, this replaces the stored package list wholesale and leaves the
     * process id untouched; a new record starts with process id -1. Null or empty lists return
     * early, so this path cannot empty a record. The persisted copy is still a union, because
     * saveRecords merges into it.
     */
    public void addPackageRecord(List<String> packageNames, String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        if (packageNames == null || packageNames.isEmpty()) {
            return;
        }
        PluginLog.logError("PluginHistoryRecorder", "addPluginRecord: " + serviceName);
        // Per-package logging happens only when PluginLog.isDebug() is true.
        if (PluginLog.isDebug()) {
            for (int i = 0; i < packageNames.size(); i++) {
                PluginLog.logError("PluginHistoryRecorder", "add package name: %s", packageNames.get(i));
            }
        }
        synchronized (records) {
            PluginRecord oldRecord = records.get(serviceName);
            if (null != oldRecord) {
                oldRecord.packageNames.clear();
                oldRecord.packageNames.addAll(packageNames);
            } else {
                PluginRecord recordItem = new PluginRecord(packageNames, serviceName);
                records.put(serviceName, recordItem);
            }
        }
        saveRecords();
    }

    /**
     * Uses the same parsing as loadRecords but returns a list in array order. Entries that share a
     * service name are all kept, and the in-memory map is never consulted.
     */
    List<PluginRecord> getRecordList() {
        final Context context = QyContext.getAppContext();
        List<PluginRecord> recordList = new ArrayList<>();
        if (null == context) return recordList;
        String recordPref = SharedPreferencesFactory.get(context, "runningPlugin", "");
        if (TextUtils.isEmpty(recordPref)) return recordList;
        JSONArray recordHistory = null;
        try {
            recordHistory = new JSONArray(recordPref);
        } catch (JSONException e) {
            ExceptionUtils.handle("plugin", e);
        }
        if (null == recordHistory) return recordList;
        for (int i = 0; i < recordHistory.length(); i++) {
            JSONObject record = null;
            try {
                record = new JSONObject(recordHistory.getString(i));
            } catch (JSONException e) {
                ExceptionUtils.handle("plugin", e);
            }
            if (null == record) continue;
            PluginRecord pluginRecord = new PluginRecord(record);
            recordList.add(pluginRecord);
        }
        return recordList;
    }

    /**
     * Removes only the in-memory entry and does not save, so the persisted record stays in
     * preferences and is still returned by getRecordList.
     */
    public void removePluginRecord(String serviceName) {
        if (!TextUtils.isEmpty(serviceName)) {
            PluginLog.logError("PluginHistoryRecorder", "removePluginRecordByServiceName: %s", serviceName);
            records.remove(serviceName);
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final PluginHistoryRecorder INSTANCE = new PluginHistoryRecorder();

        static PluginHistoryRecorder get() {
            return INSTANCE;
        }
    }

    public static class PluginRecord {
        /**
         * A copy-on-write list, so saveRecords and toString can iterate while another thread adds
         * or clears names.
         */
        public final List<String> packageNames = new CopyOnWriteArrayList<>();
        public String serviceName;
        /**
         * -1 means no process id is known; saveRecords never copies a value of 0 or less over a
         * persisted id.
         */
        public int processId = -1;

        public PluginRecord(List<String> packageNames, String serviceName) {
            this.packageNames.addAll(packageNames);
            this.serviceName = serviceName;
        }

        public PluginRecord(String serviceName, int processId) {
            this.serviceName = serviceName;
            this.processId = processId;
        }

        /**
         * Missing fields fall back to an empty service name and process id -1, and empty package
         * names are dropped. A null object leaves serviceName null and the package list empty.
         */
        public PluginRecord(JSONObject jo) {
            if (null != jo) {
                serviceName = jo.optString("service_name", "");
                processId = jo.optInt("process_id", -1);
                JSONArray pkgNames = jo.optJSONArray("package_names");
                if (pkgNames != null) {
                    for (int i = 0; i < pkgNames.length(); i++) {
                        String pkgName = pkgNames.optString(i, "");
                        if (!TextUtils.isEmpty(pkgName)) {
                            this.packageNames.add(pkgName);
                        }
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Produces the object form that the JSON constructor reads back. An empty or null
            // service name is omitted, and such a record loads back with an empty service name.
            JSONObject record = new JSONObject();
            JSONArray pkgNames = new JSONArray();
            for (int i = 0; i < packageNames.size(); i++) {
                pkgNames.put(packageNames.get(i));
            }
            try {
                if (!TextUtils.isEmpty(serviceName)) {
                    record.put("service_name", serviceName);
                }
                record.put("process_id", processId);
                record.put("package_names", pkgNames);
            } catch (JSONException e) {
                ExceptionUtils.handle("plugin", e);
            }
            return record.toString();
        }
    }

    /**
     * Runs once, from SingletonHolder, so the legacy cleanup happens on the first getInstance
     * call.
     */
    private PluginHistoryRecorder() {
        clearLegacyRecord();
    }
}
