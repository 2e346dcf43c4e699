package org.velreren.basecore.card.parser;

import org.velreren.basecore.card.model.Card;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for the card parsers. Subclasses supply a fresh instance and fill it from one JSON object,
 * and the list and map helpers below call both for each element.
 */
@SuppressWarnings("unchecked")
public abstract class JsonParser<T> {
	protected ParserHolder mParserHolder;

	private JsonParser() {
	}

	public ParserHolder getParserHolder() {
		return mParserHolder;
	}

	public JsonParser(ParserHolder parserHolder) {
		mParserHolder = parserHolder;
	}

	/**
	 * A fresh element to fill. Subclasses return their element type; the result must be a T.
	 */
	public abstract Object newInstance();

	/**
	 * Fills t from jsonObject. Subclasses return their element type; the result must be a T or
	 * null.
	 */
	public abstract Object parse(T t, JSONObject jsonObject, Object parent);

	/**
	 * Returns null, not an empty list, for a null or empty array. Non-object entries are skipped
	 * and items whose parse returns null are dropped, so the list can still come back empty.
	 */
	public List<T> parse(JSONArray jsonArray, Object parent) {
		if (jsonArray == null) {
			return null;
		}

		final int len = jsonArray.length();
		if (len == 0) {
			return null;
		}

		final List<T> array;

		// This instance is made only to test the element type. Lists of Card are synchronized.
		final Object o = newInstance();
		if (o instanceof Card) {
			array = Collections.synchronizedList(new ArrayList<T>());
		} else {
			array = new ArrayList<>();
		}

		int i = 0;
		for (; i < len; i++) {
			JSONObject jo = jsonArray.optJSONObject(i);
			if (jo == null) {
				continue;
			}

			T item = (T) newInstance();
			item = (T) parse(item, jo, parent);
			if (item != null) {
				array.add(item);
			}
		}

		return array;
	}

	/**
	 * Keeps the object's key iteration order. Unlike the array form, an empty object gives an
	 * empty map, and null comes back only for null input.
	 */
	public Map<String, T> parse(JSONObject jsonObject, Object parent) {
		if (jsonObject == null) {
			return null;
		}

		Map<String, T> array = new LinkedHashMap<>();

		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			JSONObject object = jsonObject.optJSONObject(key);
			if (object == null) {
				continue;
			}

			T value = (T) newInstance();
			value = (T) parse(value, object, parent);
			if (value != null) {
				array.put(key, value);
			}
		}

		return array;
	}
}
