/*
 * Static helpers that read and write the passport SDK's key-value preferences through the app
 * context from PassportSdk. Overloads without a file name go through the PreferenceStore instance,
 * as does removeAllKeys; overloads that take spName go through SharedPreferencesFactory with that
 * file name. A value written through one backend is only read back by the getter that uses the
 * same backend.
 */
package com.iqiyi.psdk.base.db;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import prefs.PreferenceStore;
import passport.api.PassportSdk;

public class PsdkSpHelper {

    /**
     * Reads from the PreferenceStore default store and not a named file, so it pairs with the
     * two-argument putString.
     */
    public static String getString(String key, String defautVal) {
        return PreferenceStore.getInstance(PassportSdk.getAppContext()).getString(key, defautVal);
    }

    public static int getInt(String key, int defautVal, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defautVal, spName);
    }

    public static long getLong(String key, long defautVal, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defautVal, spName);

    }

    public static String getString(String key, String defautVal, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defautVal, spName);
    }

    public static boolean getBoolean(String key, boolean defautVal, String spName) {
        return SharedPreferencesFactory.get(PassportSdk.getAppContext(), key, defautVal, spName);
    }

    /**
     * Clears the named store through PreferenceStore, while removeKey goes through
     * SharedPreferencesFactory.
     */
    public static void removeAllKeys(String spName) {
        PreferenceStore.getInstance(PassportSdk.getAppContext()).clear(spName);
    }

    public static void removeKey(String key, String spName) {
        SharedPreferencesFactory.remove(PassportSdk.getAppContext(), key, spName);
    }

    public static void putString(String key, String value) {
        PreferenceStore.getInstance(PassportSdk.getAppContext()).putString(key, value);
    }

    public static void putInt(String key, int value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    /**
     * Same write as the three-argument putInt, with isForce passed through unchanged to
     * SharedPreferencesFactory; the putString and putBoolean overloads with isForce do the same.
     */
    public static void putInt(String key, int value, String spName, boolean isForce) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName, isForce);
    }

    public static void putLong(String key, long value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    public static void putString(String key, String value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    public static void putString(String key, String value, String spName, boolean isForce) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName, isForce);
    }

    public static void putBoolean(String key, boolean value, String spName) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName);
    }

    public static void putBoolean(String key, boolean value, String spName, boolean isForce) {
        SharedPreferencesFactory.set(PassportSdk.getAppContext(), key, value, spName, isForce);
    }

}
