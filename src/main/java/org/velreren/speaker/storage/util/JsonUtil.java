package org.velreren.speaker.storage.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON access that never throws.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /** The value as text; "" when absent. */
    public static String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
