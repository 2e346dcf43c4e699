package org.velreren.basecore.storage;

import android.content.Context;

import java.io.File;

/** The app's own folders on shared storage. */
public class StorageUtils {

    private StorageUtils() {
    }

    /** The app's files folder of that type on shared storage; null when shared storage is not there. */
    public static File getExternalFilesDir(Context context, String type) {
        return context.getExternalFilesDir(type);
    }
}
