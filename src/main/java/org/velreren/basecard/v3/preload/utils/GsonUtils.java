/*
 * Wraps one shared Gson instance. Parse failures are logged and returned as null, so callers must
 * check for null.
 */
package org.velreren.basecard.v3.preload.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.velreren.basecore.utils.ExceptionUtils;

public class GsonUtils {

    private static Gson sGson = new Gson();

    private GsonUtils(){

    }

    /**
     * Only JsonSyntaxException is caught here. A null result can mean either bad input or JSON
     * that holds nothing.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return sGson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Catches the wider JsonParseException, the superclass of JsonSyntaxException, so more failure
     * kinds end as null.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return sGson.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }


    public static String toJson(Object src) {
        return sGson.toJson(src);
    }

}
