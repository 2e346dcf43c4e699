/*
 * Reads values from a JSON object by a path of keys, returning null or an empty string when the
 * object, the path or any step is missing.
 */
package vip.data;

import org.json.JSONObject;

/**
 * 按键路径从复杂JSON中取值。
 * <p>
 * 如 {@link CoverStrategyData} 中的cover details
 */
public class JsonWrapper {

    private JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * 按路径逐层取对象，任一层缺失返回null
     */
    public VipProductData optObject(String... path) {
        // Every key, including the last, must name an object, and the final object is wrapped as
        // VipProductData. For example, path "a","b" on {"a":{"b":{}}} gives data built from {}.
        JSONObject current = json;

        if (current == null || path == null || path.length == 0) {
            return null;
        }

        for (int i = 0; i < path.length; i++) {
            String key = path[i];
            current = current.optJSONObject(key);
            if (current == null) {
                return null;
            }
        }

        return new VipProductData(current);
    }

    public String optString(String... path) {
        JSONObject current = json;

        if (current == null || path == null || path.length == 0) {
            return "";
        }

        // Every key but the last must name an object, and the last is read as a string with "" as
        // fallback. For example, path "a","b" on {"a":{"b":"x"}} gives "x", and on {"a":1} gives
        // "".
        for (int i = 0; i < path.length - 1; i++) {
            String key = path[i];
            current = current.optJSONObject(key);
            if (current == null) {
                return "";
            }
        }
        return current.optString(path[path.length - 1], "");
    }
}
