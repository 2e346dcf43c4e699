package com.iqiyi.webview;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object handed between the web page's script and a native plugin.
 */
public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    /** A copy of obj's entries; an empty object for null. */
    public static JSObject fromJSONObject(JSONObject obj) {
        JSObject result = new JSObject();
        if (obj == null) {
            return result;
        }
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                result.put(key, obj.opt(key));
            } catch (JSONException e) {
                // a key of a JSONObject is never null, so put does not fail here
            }
        }
        return result;
    }
}
