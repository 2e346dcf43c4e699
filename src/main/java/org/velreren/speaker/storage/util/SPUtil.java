package org.velreren.speaker.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the storage collector.
 */
public class SPUtil {
    private static final String NAME = "storage_collector";
    private static volatile SPUtil instance;

    private final SharedPreferences prefs;

    private SPUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil(context);
                }
            }
        }
        return instance;
    }

    public long getStorageCollectTime() {
        return prefs.getLong("storage_collect_time", 0L);
    }

    public void setStorageCollectTime(long time) {
        prefs.edit().putLong("storage_collect_time", time).apply();
    }

    /** When the Bluetooth devices were last scanned; 0 before the first scan. */
    public long getScanBluetoothTime() {
        return prefs.getLong("scan_bluetooth_time", 0L);
    }
}
