package sdstorage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** One storage volume the app can write to, by its app folder path. */
public class SdCardInfo {
    public final String path;

    public SdCardInfo(String path) {
        this.path = path;
    }

    /** The folder is there and can be read and written. */
    public boolean isAvailable(Context context) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canRead() && dir.canWrite();
    }

    /** The volume's state as Environment names it, e.g. "mounted". */
    public String getMountState(Context context) {
        return Environment.getExternalStorageState(new File(path));
    }

    public long getTotalSize() {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public long getAvailSize() {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return "SdCardInfo{path=" + path + "}";
    }
}
