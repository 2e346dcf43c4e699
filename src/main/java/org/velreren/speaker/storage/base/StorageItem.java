package org.velreren.speaker.storage.base;

import android.os.StatFs;

/**
 * One storage volume, by its root path; its sizes are read when asked.
 */
public class StorageItem {
    public String path;

    public StorageItem(String path) {
        this.path = path;
    }

    /** Total bytes of the volume; 0 when it can't be read. */
    public long getTotalSize() {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Free bytes the app may use; 0 when it can't be read. */
    public long getAvailSize() {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
