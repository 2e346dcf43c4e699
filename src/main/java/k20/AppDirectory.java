package k20;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders: internal ones under its files dir, storage ones under its external files dir
 * (the internal files dir when there is none). Relative paths like "app/download/" are made if
 * missing.
 */
public class AppDirectory {
    /** The storage volumes found by the last getCurrentCard. */
    public static final List<StorageCard> storageList = new ArrayList<>();

    private static File make(File base, String relative) {
        File dir = relative == null || relative.isEmpty() ? base : new File(base, relative);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getInternalDir(Context context, String relative) {
        return make(context.getFilesDir(), relative);
    }

    /** Internal app data folder (files dir) for caches that must stay with the app. */
    public static File getDirectory(Context context, String relative) {
        return getInternalDir(context, relative);
    }

    public static File getStorageDir(Context context, String relative) {
        File external = context.getExternalFilesDir(null);
        return make(external != null ? external : context.getFilesDir(), relative);
    }

    public static File getAppStorageDir(Context context, String relative) {
        return getStorageDir(context, relative);
    }

    /** The volume the app's storage folder is on; the list of volumes is refreshed on the way. */
    public static StorageCard getCurrentCard(Context context) {
        synchronized (storageList) {
            storageList.clear();
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir != null) {
                    storageList.add(new StorageCard(dir.getAbsolutePath()));
                }
            }
            return storageList.isEmpty() ? null : storageList.get(0);
        }
    }

    /** The root of the current volume, ending with "/", or null when there is none. */
    public static String getRootPath(Context context) {
        StorageCard card = getCurrentCard(context);
        return card != null ? card.getRootPath() : null;
    }
}
