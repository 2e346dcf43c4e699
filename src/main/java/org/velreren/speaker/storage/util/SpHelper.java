package org.velreren.speaker.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

import user.UserManager;

/**
 * Preferences and user state read by the storage report.
 */
public class SpHelper {
    private static final String NAME = "storage_collector";
    private static volatile SpHelper instance;

    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    instance = new SpHelper(context);
                }
            }
        }
        return instance;
    }

    public int getIntValue(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putIntValue(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getIsVIP() {
        return UserManager.isVip();
    }
}
