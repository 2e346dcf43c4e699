package app.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, made when missing (see k20.AppDirectory).
 */
public class AppDirectory {

    private AppDirectory() {
    }

    /** A folder on the app's storage (external files dir, or the internal one without it). */
    public static File getDir(Context context, String relative) {
        return k20.AppDirectory.getStorageDir(context, relative);
    }

    /** A folder of the app's internal data. */
    public static File getDirectory(Context context, String relative) {
        return k20.AppDirectory.getDirectory(context, relative);
    }

    /** A folder on external storage; null when there is no external storage. */
    public static File getOptionalDir(Context context, String relative) {
        File external = context.getExternalFilesDir(null);
        if (external == null) {
            return null;
        }
        File dir = relative == null || relative.isEmpty() ? external : new File(external, relative);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
