package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._ITEM;

/**
 * Fields every card item (_ITEM) carries: its card, meta texts, click event and statistics.
 */
final class ItemParsing {

    private ItemParsing() {
    }

    /**
     * Links item to parent when that is a Card and reads "meta", "click_event" and
     * "statistics" from json.
     */
    static void parseItemFields(ParserHolder holder, _ITEM item, JSONObject json, Object parent) {
        if (parent instanceof Card) {
            item.card = (Card) parent;
        }
        if (json == null || holder == null) {
            return;
        }
        if (json.has("meta")) {
            item.meta = holder.parseMetas(json.optJSONArray("meta"), item);
        }
        if (json.has("click_event")) {
            item.click_event = holder.parseEvent(json.optJSONObject("click_event"), parent);
        }
        if (json.has("statistics")) {
            item.statistics = holder.parseItemStatistics(json, parent);
        }
    }
}
