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

    /** Free bytes of the volume less the reserve a normal download leaves. */
    public long getAvailableSize() {
        return getAvailableSizeForced() - NORMAL_RESERVE;
    }

    /** All free bytes of the volume (for downloads that may fill it). */
    public long getAvailableSizeForced() {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public long getNormalThreshold() {
        return getAvailableSize();
    }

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
