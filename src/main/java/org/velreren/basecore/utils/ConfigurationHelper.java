package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.context.QyContext;

import java.util.HashMap;
import java.util.Map;

/**
 * One helper per preference file: getInstance opens (loads) the file once and keeps it. A put
 * that is not written at once stays pending until save.
 */
public class ConfigurationHelper {

    private static final Map<String, ConfigurationHelper> sInstances = new HashMap<>();

    private final Context mContext;
    private final String mName;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mPendingEditor;

    private ConfigurationHelper(Context context, String name) {
        mContext = context;
        mName = name;
        if (context != null) {
            preferences();
        }
    }

    /**
     * Opens the file once: with the given context's application context, or the context itself while
     * the Application is still being attached; a helper made before any context was bound opens it
     * with the app context at its first use.
     */
    private synchronized SharedPreferences preferences() {
        if (mPreferences == null) {
            Context context = mContext != null ? mContext : QyContext.getAppContext();
            Context app = context.getApplicationContext();
            mPreferences = (app != null ? app : context).getSharedPreferences(mName, Context.MODE_PRIVATE);
        }
        return mPreferences;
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
            if (mPendingEditor != null) {
                mPendingEditor.putBoolean(key, value);
            }
            preferences().edit().putBoolean(key, value).apply();
        } else {
            if (mPendingEditor == null) {
                mPendingEditor = preferences().edit();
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
