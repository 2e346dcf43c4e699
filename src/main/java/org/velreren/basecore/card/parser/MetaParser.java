package org.velreren.basecore.card.parser;

import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean._EXTRA;
import org.velreren.basecard.common.utils.CardLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaParser<T extends TEXT> extends JsonParser {
	public MetaParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public TEXT newInstance() {
		return new TEXT();
	}

	@Override
	public TEXT parse(Object text, JSONObject jsonObject, Object parent) {
		if (!(text instanceof TEXT)) {
			return null;
		}
		TEXT obj = (TEXT) text;
		// Unlike the other parsers, a null object returns the instance unchanged rather than null.
		if (jsonObject == null) {
			return obj;
		}
		obj.stype = jsonObject.optInt("stype");
		obj.text = jsonObject.optString("text");
		obj.max_line = jsonObject.optInt("max_line");
		obj._id = jsonObject.optString("_id");
		obj.extra_type = jsonObject.optInt("extra_type");
		// Extra is parsed only when the key is present and the holder provides an extra parser.
		if (jsonObject.has("extra")
                && mParserHolder != null && mParserHolder.getMetaExtraParser() != null) {
			TEXT.Extra extra = mParserHolder.getMetaExtraParser().newInstance();
            try {
				JSONObject jsonObject1 = jsonObject.optJSONObject("extra");
				if (jsonObject1 != null) {
					// Only the first matching key is used, in the order characters, focus,
					// img_url, anchorman. Any other extra becomes a single _EXTRA built from the
					// whole object.
					if (jsonObject1.has("characters")) {
						String ja = jsonObject1.optString("characters");
						JSONArray jsonArray = new JSONArray(ja);
						if (ja != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								// getJSONObject throws on a non-object entry. The catch below then
								// ends the loop, and entries added before it are kept.
								JSONObject jo = jsonArray.getJSONObject(j);
								if (jo != null) {
									_EXTRA character = new _EXTRA();
									character.initWithJson(jo);
									extra._extras.add(character);
								}
							}
						}
					} else if (jsonObject1.has("focus")) {
						String ja = jsonObject1.optString("focus");
						JSONArray jsonArray = new JSONArray(ja);
						if (ja != null) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject jo = jsonArray.getJSONObject(j);
								if (jo != null) {
									_EXTRA character = new _EXTRA();
									character.initWithJson(jo);
									extra._extras.add(character);
								}
							}
						}
					} else if (jsonObject1.has("img_url")) {
						String imgUrl = jsonObject1.optString("img_url");
						if (imgUrl != null) {
							_EXTRA character = new _EXTRA();
							character.initWithJson(jsonObject1);
							extra._extras.add(character);
						}
					} else if (jsonObject1.has("anchorman")) {
						String ja = jsonObject1.optString("anchorman");
						JSONArray jsonArray = new JSONArray(ja);
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jo = jsonArray.getJSONObject(j);
							if (jo != null) {
								_EXTRA character = new _EXTRA();
								character.initWithJson(jo);
								extra._extras.add(character);
							}
						}
					} else {
						_EXTRA character = new _EXTRA();
						character.initWithJson(jsonObject.optJSONObject("extra"));
						extra._extras.add(character);
					}
				}
            } catch (JSONException e) {
                CardLog.e("MetaParser", e);
            }
            // Runs even after a JSONException, filling the plain fields on the same instance that
            // holds _extras. A non-object extra gives null here.
            obj.extra = mParserHolder.getMetaExtraParser().parse(extra, jsonObject.optJSONObject("extra"), MetaParser.this);
			// This method sets item and card only inside this branch, and only for a _B parent.
			if (parent instanceof _B) {
				obj.item = (_B) parent;
				obj.card = obj.item.card;
			}

		}
		return obj;
	}
}
