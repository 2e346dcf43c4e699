package org.velreren.basecard.v3.parser.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;

/**
 * Turns a parsed key-value map (kv pairs, statistics) into a typed object whose field names are
 * the keys. String values convert to number and flag fields as well.
 */
public class KvMapToObjUtils {
    private static final String TAG = "KvMapToObjUtils";
    private static final Gson GSON = new Gson();

    private KvMapToObjUtils() {
    }

    /**
     * A flat map of strings. Returns null for a null map or when a value does not fit its field.
     */
    public static <T> T convertToObj(Map<String, String> map, Class<T> clazz) {
        return convert(map, clazz);
    }

    /**
     * A map whose values may themselves be maps or lists, which fill nested objects.
     */
    public static <T> T convertToObjRecursively(Map<String, Object> map, Class<T> clazz) {
        return convert(map, clazz);
    }

    private static <T> T convert(Map<String, ?> map, Class<T> clazz) {
        if (map == null || clazz == null) {
            return null;
        }
        try {
            JsonElement tree = GSON.toJsonTree(map);
            return GSON.fromJson(tree, clazz);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            CardLog.e(TAG, e);
            return null;
        }
    }
}
