package org.velreren.video.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Finds the device's built-in (non-removable) shared storage.
 */
public class StorageUtil {

    private StorageUtil() {
    }

    public static class StorageItem {
        public String mPath;
        public boolean mRemovable;

        public StorageItem(String path, boolean removable) {
            mPath = path;
            mRemovable = removable;
        }
    }

    /** The mounted, non-removable external storage, or null when there is none. */
    public static StorageItem getUnRemovableStorage(Context context) {
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || Environment.isExternalStorageRemovable()) {
                return null;
            }
            return new StorageItem(dir.getAbsolutePath(), false);
        } catch (Exception e) {
            return null;
        }
    }
}
