package parser;

import org.json.JSONObject;

/**
 * Turns a JSON response into a result object; gives subclasses null-safe readers.
 */
public abstract class BaseJsonParser<T> {

    public abstract T parse(JSONObject data);

    /** The text under the key, or "" when absent. */
    protected String readString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /** The object under the key, or null when absent. */
    protected JSONObject readObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
