package utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static void putJson(JSONObject jsonObj, String key, Object value) {
		// A null object or empty key makes this a no-op. With org.json, a null value removes the
		// key.
		if (jsonObj == null || StringUtils3.isEmpty(key)) {
			return;
		}
		
		try {
			jsonObj.put(key, value);
		} catch (JSONException jex) {
			ExceptionUtils2.logException(jex);
		}
		
	}
	
	public static String getString(JSONObject jsonObj, String key) {
		return getStringOrDefault(jsonObj, key, "");
	}
	
	public static String getStringOrDefault(JSONObject jsonObj, String key, String defaultValue) {
		// The default is returned for a null object, an empty key, or a missing key.
		if (jsonObj == null || StringUtils3.isEmpty(key)) {
			return defaultValue;
		}
		return jsonObj.optString(key, defaultValue);
	}
}
