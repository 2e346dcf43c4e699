/*
 * Wraps one shared Gson instance: toJson serializes directly, while fromJson logs syntax or parse
 * failures through ExceptionUtils.
 */
package org.velreren.speaker.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.velreren.basecore.utils.ExceptionUtils;

public class JsonUtils {

	private static Gson gson = new Gson();

	public static <T> T fromJson(String json, Type typeOfT) {
		try {
			return gson.fromJson(json, typeOfT);
		} catch (JsonSyntaxException e) {
			ExceptionUtils.printStackTrace(e);
		} catch (JsonParseException e) {
			ExceptionUtils.printStackTrace(e);
		}
		// Null is returned after a logged failure, so callers must treat null as unparseable
		// input.
		return null;
	}

	public static String toJson(Object src) {
		return gson.toJson(src);
	}
}
