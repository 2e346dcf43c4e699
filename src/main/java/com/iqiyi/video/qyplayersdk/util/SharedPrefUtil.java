/*
 * Thin wrappers over SharedPreferencesFactory get and set for int, long, String and boolean
 * values. getInt, getString and putString use the player file "qy_media_player_sp", and the other
 * methods take the file name from the caller.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * SharedPreferencesFactory 工具类，提供默认 SP name
 *
 */

public class SharedPrefUtil {
    /**
     * Default file name, used only by the overloads that have no spName parameter.
     */
    private static final String PLAYER_SHARED_PREF="qy_media_player_sp";

    public static int getInt(Context context, String key, int defval){
        return SharedPreferencesFactory.get(context, key, defval, PLAYER_SHARED_PREF);
    }

    public static int getIntFromSp(Context context, String key, int defval, String spName){
        return SharedPreferencesFactory.get(context, key, defval, spName);
    }

    public static long getLong(Context context, String key, long defval, String spName){
        return SharedPreferencesFactory.get(context, key, defval, spName);
    }

    public static String getString(Context context, String key, String defval){
        // Delegates to getStringFromSp, so both string reads share one path, with this overload
        // fixing the file name.
        return getStringFromSp(context, key, defval, PLAYER_SHARED_PREF);
    }

    public static String getStringFromSp(Context context, String key, String defval, String spName){
        return SharedPreferencesFactory.get(context, key, defval, spName);
    }

    public static boolean getBoolean(Context context, String key, boolean defval, String spName){
        return SharedPreferencesFactory.get(context, key, defval, spName);
    }

    public static void putInt(Context context, String key, int vaule, String spName){
        // Every put method here passes false as the last flag to SharedPreferencesFactory.set.
        // Only putStringWithSync lets the caller choose that flag.
        SharedPreferencesFactory.set(context, key, vaule, spName, false);
    }

    public static void putLong(Context context, String key, long vaule, String spName){
        SharedPreferencesFactory.set(context, key, vaule, spName, false);
    }

    public static void putString(Context context, String key, String vaule){
        putStringToSp(context, key, vaule, PLAYER_SHARED_PREF);
    }

    public static void putStringToSp(Context context, String key, String vaule, String spName){
        SharedPreferencesFactory.set(context, key, vaule, spName, false);
    }

    public static void putStringWithSync(Context context, String key, String vaule, String spName, boolean async){
        // Forwards async unchanged as the same flag that the other put methods fix at false.
        SharedPreferencesFactory.set(context, key, vaule, spName, async);
    }

    public static void putBoolean(Context context, String key, boolean vaule, String spName){
        SharedPreferencesFactory.set(context, key, vaule, spName, false);
    }
}
