/*
 * Fills a _B item from one JSON object. Plain fields are copied with opt getters, so absent keys
 * become empty strings or 0. Marks, meta, click event and statistics are handed to parsers reached
 * through the shared ParserHolder. The owning Card, when passed as parent, is linked before the
 * null check, so a null json still returns the item with only that link set.
 */
package com.velreren.video.speaker.galroto.v2.parser;

import com.velreren.video.speaker.galroto.v2.Card;
import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class BParser<T extends _B> extends JsonParser {
	public BParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

    @Override
    public _B newInstance() {
        return new _B();
    }

    @Override
    public _B parse(Object obj, JSONObject json, Object parent) {
        // A wrong object type yields null rather than a new item.
        if (!(obj instanceof _B)) return null;
        _B cb = (_B)obj;
        Card card = null;
        if (parent instanceof Card) {
            card = (Card)parent;
            cb.card = card;
        }
        if (json == null) return cb;

        cb._id = json.optString("_id");
        cb.img = json.optString("img");
        cb.label = json.optInt("label");
        cb.show_order = json.optInt("show_order");
        cb.order = json.optInt("order");
        if (json.has("marks") && mParserHolder != null
                && mParserHolder.getMarkParser() != null) {
            cb.marks = mParserHolder.getMarkParser().parseMarkMap(json.optJSONObject("marks"));
        }
        if(json.has("meta") && mParserHolder != null){
            cb.meta = mParserHolder.parseMetas(json.optJSONArray("meta"), cb);
        }
        if (json.has("click_event") && mParserHolder != null) {
            // The click event is parsed with the card, not this item, as its parent.
            cb.click_event = mParserHolder.parseEvent(json.optJSONObject("click_event"), card);
        }
        if (mParserHolder != null){
            // Statistics are read from the whole item object, not from a nested key, and this
            // parser is passed along.
            cb.statistics = mParserHolder.parseItemStatistics(json, this);
        }

        if(json.has("other")) {
            JSONObject jOther = json.optJSONObject("other");
            if (jOther != null) {
                // Each value under other is stored through optString, so a missing or null entry
                // becomes an empty string.
                cb.other = new HashMap<>();

                String key;
                Iterator<String> itr = jOther.keys();
                while(itr.hasNext()) {
                    key = itr.next();
                    cb.other.put(key, jOther.optString(key, ""));
                }
            }
        }

        cb.txt = json.optString("txt");
        return cb;
    }
}
