package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;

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

    /**
     * The shared storage's public folder of the given type (Environment.DIRECTORY_DOWNLOADS, ...),
     * or the shared storage's root for a null type; made when missing.
     */
    public static File getStoragePublicDir(Context context, String type) {
        File dir = type != null ? android.os.Environment.getExternalStoragePublicDirectory(type)
                : android.os.Environment.getExternalStorageDirectory();
        return ensure(dir);
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
