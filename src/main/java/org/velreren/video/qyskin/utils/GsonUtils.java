/*
 * Wraps one shared Gson instance. Both fromJson overloads log any exception under the
 * QYSkinManager tag and return null instead of throwing, so callers must check for null. toJson
 * calls Gson directly and has no catch.
 */
package org.velreren.video.qyskin.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * @Description: Json解析Gson的工具类
 */
public class GsonUtils {

    private static final String TAG = "QYSkinManager";
    private static Gson sGson;

    static {
        sGson = new Gson();
    }

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
        return null;
    }

    /**
     * Use this overload for generic targets such as lists, where a Class object cannot carry the
     * element type.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return sGson.fromJson(json, type);
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
        return null;
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }
}
