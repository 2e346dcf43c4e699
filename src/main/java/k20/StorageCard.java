package k20;

import android.content.Context;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/** One storage volume the app can keep files on. */
public class StorageCard {
    /** Space a normal download keeps free on the volume. */
    private static final long NORMAL_RESERVE = 100L * 1024 * 1024;

    private final String path;

    public StorageCard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The volume's root, ending with "/": the path less its "Android/data/..." part. */
    public String getRootPath() {
        int i = path.indexOf("/Android/data/");
        String root = i >= 0 ? path.substring(0, i) : path;
        return root.endsWith("/") ? root : root + "/";
    }

    /** Free bytes of the volume. */
    public long getAvailableSize() {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Free bytes for a download that may fill the volume: all of them. */
    public long getAvailableSizeForced() {
        return getAvailableSize();
    }

    /** Bytes of the whole volume. */
    public long getTotalSize() {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** Space a normal download may use: the free bytes less the reserve kept free. */
    public long getNormalThreshold() {
        return getAvailableSize() - NORMAL_RESERVE;
    }

    /** Space a forced download may use: all free bytes. */
    public long getForcedThreshold() {
        return getAvailableSizeForced();
    }

    @Override
    public String toString() {
        return "StorageCard{path=" + path + "}";
    }

    /** The volume's folder exists and is writable as the file system reports it. */
    public boolean canWrite(Context context) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    /** A file can really be made and removed on the volume. */
    public boolean canRealWrite(Context context) {
        File probe = new File(path, ".write_probe_" + System.nanoTime());
        try {
            boolean made = probe.createNewFile();
            return made && probe.delete();
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
