package org.velreren.android.gps;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Writes the user-behaviour (BI) settings into the "bi4sdk" preferences file, the file
 * LocationHelper reads them from.
 */
public class BiSharedPreferencesHelper {

    private static final String SP_NAME = "bi4sdk";
    private static volatile BiSharedPreferencesHelper sInstance;

    private final Context mContext;

    private BiSharedPreferencesHelper(Context context) {
        mContext = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BiSharedPreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BiSharedPreferencesHelper.class) {
                if (sInstance == null) {
                    sInstance = new BiSharedPreferencesHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void putBooleanValue(String key, boolean value) {
        SharedPreferencesFactory.set(mContext, key, value, SP_NAME);
    }

    public void putIntValue(String key, int value) {
        SharedPreferencesFactory.set(mContext, key, value, SP_NAME);
    }

    public void putLongValue(String key, long value) {
        SharedPreferencesFactory.set(mContext, key, value, SP_NAME);
    }

    public void putStringValue(String key, String value) {
        SharedPreferencesFactory.set(mContext, key, value, SP_NAME);
    }
}
