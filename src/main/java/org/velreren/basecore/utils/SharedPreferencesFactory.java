package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes SharedPreferences; without a file name the default file is used.
 * A set without a commit flag writes asynchronously (apply); commit true writes at once.
 */
public class SharedPreferencesFactory {

    public static final String DEFAULT_SHAREPREFERENCE_NAME = "default_sharePreference";

    public static SharedPreferences getSharedPrefs(Context context, String spName) {
        if (TextUtils.isEmpty(spName)) {
            spName = DEFAULT_SHAREPREFERENCE_NAME;
        }
        return context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    // ---- get ----

    public static boolean get(Context context, String key, boolean defValue) {
        return get(context, key, defValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static int get(Context context, String key, int defValue) {
        return get(context, key, defValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static long get(Context context, String key, long defValue) {
        return get(context, key, defValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static float get(Context context, String key, float defValue) {
        return get(context, key, defValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static String get(Context context, String key, String defValue) {
        return get(context, key, defValue, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static boolean get(Context context, String key, boolean defValue, String spName) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return getSharedPrefs(context, spName).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue, String spName) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return getSharedPrefs(context, spName).getInt(key, defValue);
    }

    public static long get(Context context, String key, long defValue, String spName) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return getSharedPrefs(context, spName).getLong(key, defValue);
    }

    public static float get(Context context, String key, float defValue, String spName) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return getSharedPrefs(context, spName).getFloat(key, defValue);
    }

    public static String get(Context context, String key, String defValue, String spName) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return getSharedPrefs(context, spName).getString(key, defValue);
    }

    public static boolean getWithSpName(Context context, String key, boolean defValue, String spName) {
        return get(context, key, defValue, spName);
    }

    // ---- set ----

    public static void set(Context context, String key, boolean value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, int value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, long value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, float value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, String value) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void set(Context context, String key, boolean value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, int value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, long value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, float value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, String value, boolean commit) {
        set(context, key, value, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void set(Context context, String key, boolean value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, int value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, long value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, float value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, String value, String spName) {
        set(context, key, value, spName, false);
    }

    public static void set(Context context, String key, boolean value, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().putBoolean(key, value), commit);
    }

    public static void set(Context context, String key, int value, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().putInt(key, value), commit);
    }

    public static void set(Context context, String key, long value, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().putLong(key, value), commit);
    }

    public static void set(Context context, String key, float value, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().putFloat(key, value), commit);
    }

    public static void set(Context context, String key, String value, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().putString(key, value), commit);
    }

    public static void setWithSpName(Context context, String key, boolean value, boolean commit, String spName) {
        set(context, key, value, spName, commit);
    }

    // ---- keys ----

    public static boolean hasKey(Context context, String key) {
        return hasKey(context, key, DEFAULT_SHAREPREFERENCE_NAME);
    }

    public static boolean hasKey(Context context, String key, String spName) {
        return context != null && !TextUtils.isEmpty(key) && getSharedPrefs(context, spName).contains(key);
    }

    public static void remove(Context context, String key) {
        remove(context, key, DEFAULT_SHAREPREFERENCE_NAME, false);
    }

    public static void remove(Context context, String key, boolean commit) {
        remove(context, key, DEFAULT_SHAREPREFERENCE_NAME, commit);
    }

    public static void remove(Context context, String key, String spName) {
        remove(context, key, spName, false);
    }

    public static void remove(Context context, String key, String spName, boolean commit) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().remove(key), commit);
    }

    public static void clearAllData(Context context, String spName) {
        if (context == null) {
            return;
        }
        save(getSharedPrefs(context, spName).edit().clear(), true);
    }

    /**
     * Version name and first install time ("version", "time") of the package; an empty name means
     * this app. Empty map when the package is not installed.
     */
    public static Map<String, String> getAppVersion(String packageName) {
        Map<String, String> info = new HashMap<>();
        Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null) {
            return info;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            info.put("version", pi.versionName);
            info.put("time", String.valueOf(pi.firstInstallTime));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return info;
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
