package com.baidu.duershow.zentafen.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to and from the assistant's message objects.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** Null when the text is not JSON of that shape. */
    public static <T> T toObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
