/*
 * Reads a long or a string from a nested JSON object by key path, returning 0 or an empty string
 * instead of throwing.
 */
package app.throttle;

import org.json.JSONObject;

public class JsonPathReader {
    private JSONObject json;

    public JsonPathReader(JSONObject json) {
        this.json = json;
    }

    public long getLong(String... paths) {
        if (json == null || paths == null || paths.length == 0) {
            return 0;
        }
        JSONObject tmp = json;
        // Every key but the last names a nested object, so getLong("a","b") reads json.a.b, and a
        // missing or non-object "a" gives 0.
        for (int i = 0; i < paths.length - 1; i++) {
            tmp = tmp.optJSONObject(paths[i]);
            if (tmp == null) {
                return 0;
            }
        }
        return tmp.optLong(paths[paths.length - 1], 0);
    }

    public String getString(String... paths) {
        if (json == null || paths == null || paths.length == 0) {
            return "";
        }
        JSONObject tmp = json;
        for (int i = 0; i < paths.length - 1; i++) {
            tmp = tmp.optJSONObject(paths[i]);
            if (tmp == null) {
                return "";
            }
        }
        return tmp.optString(paths[paths.length - 1], "");
    }
}
