package org.velreren.basecore.storage;

import android.content.Context;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.speaker.storage.base.StorageItem;

/**
 * The app's folders: "storage" ones on the device's built-in shared storage when it is there
 * (else in the app's data), "data" ones always in the app's data. Each is made when missing.
 */
public class StorageCheckor {

    private StorageCheckor() {
    }

    public static File getInternalStorageCacheDir(Context context, String subDir) {
        File base = context.getExternalCacheDir();
        return ensure(new File(base != null ? base : context.getCacheDir(), subDir));
    }

    public static File getInternalStorageFilesDir(Context context, String subDir) {
        File dir = context.getExternalFilesDir(subDir);
        return dir != null ? ensure(dir) : ensure(new File(context.getFilesDir(), subDir));
    }

    public static File getInternalDataCacheDir(Context context, String subDir) {
        return ensure(new File(context.getCacheDir(), subDir));
    }

    public static File getInternalDataFilesDir(Context context, String subDir) {
        return ensure(new File(context.getFilesDir(), subDir));
    }

    /**
     * subDir on the volume the user chose for downloads (getCurrentStorageItem), else in the
     * app's files folder on shared storage.
     */
    public static File getUserPreferFilesDir(Context context, String subDir) {
        StorageItem chosen = getStorageItemByPath(SharedPreferencesFactory.get(context, "offlineDownloadDir", ""));
        if (chosen != null) {
            return ensure(new File(chosen.path, subDir));
        }
        return getInternalStorageFilesDir(context, subDir);
    }

    /**
     * The shared storage's public folder of the given type (Environment.DIRECTORY_DOWNLOADS, ...),
     * or the shared storage's root for a null type; made when missing.
     */
    public static File getStoragePublicDir(Context context, String type) {
        File dir = type != null ? android.os.Environment.getExternalStoragePublicDirectory(type)
                : android.os.Environment.getExternalStorageDirectory();
        return ensure(dir);
    }

    /** Free bytes of the app's data partition; 0 when it can't be read. */
    public static long getAvailableInternalMemorySize() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Total bytes of the app's data partition; 0 when it can't be read. */
    public static long getTotalInternalMemorySize() {
        try {
            return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The built-in shared storage (the first volume the scan finds); null when there is none. */
    public static StorageItem getInternalSDCardItem() {
        List<StorageItem> items = getAvailableStorageItems(org.velreren.context.QyContext.getAppContext());
        return items.isEmpty() ? null : items.get(0);
    }

    /** The first removable card (a volume after the built-in one); null when there is none. */
    public static StorageItem getDefaultExternalSDCardItem() {
        List<StorageItem> items = getAvailableStorageItems(org.velreren.context.QyContext.getAppContext());
        return items.size() > 1 ? items.get(1) : null;
    }

    /** Total bytes of the built-in shared storage; 0 without one. */
    public static long getInnerSDItemSize() {
        StorageItem item = getInternalSDCardItem();
        return item == null ? 0 : item.getTotalSize();
    }

    /** Total bytes of all removable cards together; 0 without any. */
    public static long getAllExternalSDItemSize() {
        List<StorageItem> items = getAvailableStorageItems(org.velreren.context.QyContext.getAppContext());
        long total = 0;
        for (int i = 1; i < items.size(); i++) {
            total += items.get(i).getTotalSize();
        }
        return total;
    }

    /** The storage volume holding path; null for an empty or missing path. */
    public static StorageItem getStorageItemByPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return new StorageItem(path);
    }

    /**
     * The volume downloads go to: the chosen download folder ("offlineDownloadDir"), else the
     * app's files folder on shared storage, else its data.
     */
    public static StorageItem getCurrentStorageItem(Context context) {
        if (context == null) {
            return null;
        }
        StorageItem chosen = getStorageItemByPath(SharedPreferencesFactory.get(context, "offlineDownloadDir", ""));
        if (chosen != null) {
            return chosen;
        }
        File external = context.getExternalFilesDir(null);
        return new StorageItem((external != null ? external : context.getFilesDir()).getPath());
    }

    /** The first of the app's volumes (shared storage ones, then its data) with at least size free bytes. */
    public static StorageItem findStorageItemByAvailableSize(long size) {
        Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir != null) {
                    StorageItem item = new StorageItem(dir.getPath());
                    if (item.getAvailSize() >= size) {
                        return item;
                    }
                }
            }
        }
        StorageItem internal = new StorageItem(context.getFilesDir().getPath());
        return internal.getAvailSize() >= size ? internal : null;
    }

    private static final List<StorageItem> sScannedItems = new ArrayList<>();
    private static boolean sScanned = false;

    /**
     * Looks up the app's folders on every mounted shared-storage volume (built-in first, then
     * removable cards) and keeps them for getAvailableStorageItems.
     */
    public static synchronized void scanSDCards(Context context) {
        sScannedItems.clear();
        sScanned = true;
        if (context == null) {
            return;
        }
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                sScannedItems.add(new StorageItem(dir.getPath()));
            }
        }
    }

    /** The volumes found by the last scan (scanning first if none ran yet), as a new list. */
    public static synchronized List<StorageItem> getAvailableStorageItems(Context context) {
        if (!sScanned) {
            scanSDCards(context);
        }
        return new ArrayList<>(sScannedItems);
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
