package beltera.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Where the device keeps shared storage, and how big it is. */
public class AttrIds {

    /** The shared storage folder when it is mounted, else null. */
    public static File getStorageDirectory() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }

    /** The size of the app's internal data volume. */
    public static StorageInfo getStorageInfo(Context context) {
        try {
            StatFs stat = new StatFs(context.getFilesDir().getPath());
            return new StorageInfo(stat.getTotalBytes());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static class StorageInfo {
        private final long totalSize;

        StorageInfo(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
