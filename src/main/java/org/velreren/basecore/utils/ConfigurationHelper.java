package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One helper per preference file: getInstance opens (loads) the file once and keeps it. A put
 * that is not written at once stays pending until save.
 */
public class ConfigurationHelper {

    private static final Map<String, ConfigurationHelper> sInstances = new HashMap<>();

    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mPendingEditor;

    private ConfigurationHelper(Context context, String name) {
        mPreferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static ConfigurationHelper getInstance(Context context, String name) {
        synchronized (sInstances) {
            ConfigurationHelper helper = sInstances.get(name);
            if (helper == null) {
                helper = new ConfigurationHelper(context, name);
                sInstances.put(name, helper);
            }
            return helper;
        }
    }

    public synchronized void putBoolean(String key, boolean value, boolean writeNow) {
        if (writeNow) {
            mPreferences.edit().putBoolean(key, value).apply();
        } else {
            if (mPendingEditor == null) {
                mPendingEditor = mPreferences.edit();
            }
            mPendingEditor.putBoolean(key, value);
        }
    }

    /** Writes the pending puts of every file: in the background when async, else at once. */
    public static void save(boolean async) {
        ConfigurationHelper[] helpers;
        synchronized (sInstances) {
            helpers = sInstances.values().toArray(new ConfigurationHelper[0]);
        }
        for (ConfigurationHelper helper : helpers) {
            helper.savePending(async);
        }
    }

    private synchronized void savePending(boolean async) {
        if (mPendingEditor == null) {
            return;
        }
        if (async) {
            mPendingEditor.apply();
        } else {
            mPendingEditor.commit();
        }
        mPendingEditor = null;
    }
}
