package k20;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** One storage volume the app can keep files on. */
public class StorageCard {
    private final String path;

    public StorageCard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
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
