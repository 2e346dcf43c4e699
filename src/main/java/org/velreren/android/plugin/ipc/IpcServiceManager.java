/*
 * Keeps a process-wide mapping between IPC service class names and the plugin package names
 * assigned to them, and mirrors changes into PluginHistoryRecorder. getServiceName picks a service
 * for a package from the process index that PluginLauncher reports and caches the choice.
 * addPackageName uses that choice to file the package under its service. packageNamesByService is
 * guarded by the read/write lock, while the per-package cache is a ConcurrentHashMap read without
 * the lock. The Async variants wrap the same work in a Runnable posted through JobManagerUtils.
 */
package org.velreren.android.plugin.ipc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import launcher.PluginLauncher;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import plugin.model.PluginLog;

public class IpcServiceManager {
    // Known IPC service class names
    private static final List<String> serviceNames = new ArrayList<>(10);

    static {
        serviceNames.add(org.velreren.android.plugin.ipc.IPCService0.class.getName());
        serviceNames.add(org.velreren.android.plugin.ipc.IPCService1.class.getName());
        serviceNames.add(org.velreren.android.plugin.ipc.IPCService2.class.getName());
    }

    // Global read / write lock
    private static final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
    private static final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();

    /**
     * Maps a service class name to its package list, and is only read or written while holding
     * readLock or writeLock. A list stored by putRecord is the record's own list, so later
     * additions by addPackageNameLocked go into that same object.
     */
    private static final Map<String, List<String>> packageNamesByService =
            new HashMap<>(4);

    /**
     * Memoizes getServiceName for each package; entries are added but never removed here, so
     * recycling a service leaves them in place.
     */
    private static final ConcurrentHashMap<String, String> serviceNameByPackage = new ConcurrentHashMap<>();

    static void putRecord(final PluginHistoryRecorder.PluginRecord record) {
        putRecordLocked(record);
    }

    static void addPackageName(final String packageName) {
        addPackageNameLocked(packageName);
    }

    static void recycleService(final String serviceName) {
        recycleServiceLocked(serviceName);
    }

    private static void putRecordLocked(PluginHistoryRecorder.PluginRecord record) {
        writeLock.lock();
        try {
            if (record != null) {
                // Replaces any list already stored for that service; a null record changes nothing
                // but still takes the lock.
                packageNamesByService.put(record.serviceName, record.packageNames);
            }
        } finally {
            writeLock.unlock();
        }
    }

    static void putRecordAsync(final PluginHistoryRecorder.PluginRecord record) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                putRecord(record);
            }
        };
        // Wraps putRecord in a Runnable and hands it to JobManagerUtils.postRunnable under the tag
        // "IpcServiceManager"; the write lock is taken only when that Runnable runs.
        JobManagerUtils.postRunnable(r, "IpcServiceManager");
    }

    /**
     * Returns null for a null or empty package. The first call for a package resolves its process
     * name, then its process index, and maps index 0, 1 and 2 to IPCService0, IPCService1 and
     * IPCService2; for example index 5 falls through to IPCService1. Later calls return the cached
     * name without asking PluginLauncher.
     */
    public static String getServiceName(String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;
        String serviceName = serviceNameByPackage.get(packageName);
        if (TextUtils.isEmpty(serviceName)) {
            String processName = PluginLauncher.getInstance().getProcessName(packageName);
            int processId = PluginLauncher.getInstance().getProcessIndex(processName);
            // Default for any index outside 0 to 2.
            serviceName = IPCService1.class.getName();
            if (processId == 0) {
                serviceName = IPCService0.class.getName();
            } else if (processId == 1) {
                serviceName = IPCService1.class.getName();
            } else if (processId == 2) {
                serviceName = IPCService2.class.getName();
            }
            serviceNameByPackage.put(packageName, serviceName);
            return serviceName;
        } else {
            return serviceName;
        }
    }

    /**
     * Returns a fresh copy taken under the read lock, so callers can iterate or change it without
     * holding the lock; an unknown service gives an empty list, never null.
     */
    public static List<String> getPackageNames(final String serviceName) {
        List<String> packageNames = new ArrayList<String>(0);
        readLock.lock();
        try {
            List<String> registered = packageNamesByService.get(serviceName);
            if (registered != null) {
                packageNames = new ArrayList<String>(registered);
            }
        } finally {
            readLock.unlock();
        }
        return packageNames;
    }

    private static void addPackageNameLocked(String packageName) {
        writeLock.lock();
        try {
            String serviceName = getServiceName(packageName);
            List<String> packageNames = packageNamesByService.get(serviceName);
            if (packageNames == null) {
                packageNames = new LinkedList<>();
                packageNamesByService.put(serviceName, packageNames);
            }
            // A package already listed is a no-op, with no list change and no history write.
            // Otherwise a copy of the whole list replaces the service's package list in
            // PluginHistoryRecorder; adding "b" to ["a"] sends ["a", "b"]. That call saves to
            // preferences while the write lock is still held, so getPackageNames callers wait for
            // it.
            if (!packageNames.contains(packageName)) {
                packageNames.add(packageName);
                PluginHistoryRecorder.getInstance().addPackageRecord(
                        new ArrayList<String>(packageNames), serviceName);
            }
        } finally {
            writeLock.unlock();
        }
    }

    static void addPackageNameAsync(final String packageName) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                addPackageName(packageName);
            }
        };
        // Same pattern as putRecordAsync: addPackageName runs inside the posted Runnable.
        JobManagerUtils.postRunnable(r, "IpcServiceManager");
    }

    private static void recycleServiceLocked(final String serviceName) {
        // An empty name returns before locking. Only a service present in the map is removed from
        // the history and logged; unknown names change nothing.
        if (TextUtils.isEmpty(serviceName)) return;
        writeLock.lock();
        try {
            if (packageNamesByService.containsKey(serviceName)) {
                packageNamesByService.remove(serviceName);
                PluginHistoryRecorder.getInstance().removePluginRecord(serviceName);
                PluginLog.logError("IpcServiceManager", "IpcServiceManager recycleService by service name: %s", serviceName);
            }
        } finally {
            writeLock.unlock();
        }
    }

    static void recycleServiceAsync(final String serviceName) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                recycleService(serviceName);
            }
        };
        // Same pattern as putRecordAsync, for recycleService.
        JobManagerUtils.postRunnable(r, "IpcServiceManager");
    }

}
