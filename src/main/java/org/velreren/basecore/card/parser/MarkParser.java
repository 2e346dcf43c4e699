package org.velreren.basecore.card.parser;

import com.velreren.video.speaker.galroto.v2.bean._MARK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MarkParser<T extends _MARK> extends JsonParser {
	public MarkParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	/**
	 * Adds the mark under the same key only when the value is a JSON object that parses. Otherwise
	 * the map is left untouched. jsonObject and attachableRes must be non-null.
	 */
	public void parseMark(JSONObject jsonObject, String key, Map<String, _MARK> attachableRes) {
		JSONObject mark = jsonObject.optJSONObject(key);
		if (mark != null) {
			_MARK mar = mParserHolder.getMarkParser().newInstance();
			mar = parse(mar, mark, MarkParser.this);
			if (mar != null) {
				attachableRes.put(key, mar);
			}
		}
	}


	/**
	 * Reads the five positions tr, tl, br, bl and bottom. Gives an empty map when none is present,
	 * and null only for null input.
	 */
	public Map<String, _MARK> parseMarkMap(JSONObject jsonObject) {
		if (jsonObject != null) {
			HashMap<String, _MARK> attachableRes = new HashMap<>();
			parseMark(jsonObject, "tr", attachableRes);
			parseMark(jsonObject, "tl", attachableRes);
			parseMark(jsonObject, "br", attachableRes);
			parseMark(jsonObject, "bl", attachableRes);
			parseMark(jsonObject, "bottom", attachableRes);
			return attachableRes;
		}
		return null;
	}

	@Override
	public _MARK newInstance() {
		return new _MARK();
	}

	@Override
	public _MARK parse(Object _mark, JSONObject jsonObject, Object parent) {
		if (!(_mark instanceof _MARK)) {
			return null;
		}
		_MARK obj = (_MARK) _mark;
		if (jsonObject == null) {
			return null;
		}
		obj.t = jsonObject.optString("t");
		obj.n = jsonObject.optString("n");
		// type is 0 when missing. The string fields default to "".
		obj.type = jsonObject.optInt("type");
		obj.img = jsonObject.optString("img");
		obj.w = jsonObject.optString("w");
		obj.h = jsonObject.optString("h");
		obj.t_bg = jsonObject.optString("t_bg");
        obj.t_color = jsonObject.optString("t_color");
        obj.r_t = jsonObject.optString("r_t");
        obj.top_t = jsonObject.optString("top_t");
		return obj;
	}
}
