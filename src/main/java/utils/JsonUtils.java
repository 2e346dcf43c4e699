package utils;

import java.util.List;

import org.json.JSONArray;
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

	/**
	 * Appends each element of the array, read as a string (optString, so defaultValue only where
	 * an element is missing), to out. A null array or list adds nothing.
	 */
	public static void fillStrings(JSONArray array, List<String> out, String defaultValue) {
		if (array == null || out == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			out.add(array.optString(i, defaultValue));
		}
	}
}
