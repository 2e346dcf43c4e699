package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.Tab;

/**
 * Parses one tab: its head item ("tab_item"), its items ("items") and the items of its bottom
 * banner ("bottom_items").
 */
public class TabParser extends JsonParser<Tab> {

    public TabParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Tab newInstance() {
        return new Tab();
    }

    @Override
    public Tab parse(Tab tab, JSONObject json, Object parent) {
        if (tab == null || json == null) {
            return null;
        }
        if (mParserHolder == null) {
            return tab;
        }
        if (json.has("tab_item")) {
            tab.tabItem = mParserHolder.parseTabItem(json.optJSONObject("tab_item"), parent);
        }
        if (json.has("items") && mParserHolder.getBParser() != null) {
            tab.items = mParserHolder.getBParser().parse(json.optJSONArray("items"), parent);
        }
        if (json.has("bottom_items") && mParserHolder.getBParser() != null) {
            tab.bottomBanner = mParserHolder.getBParser().parse(json.optJSONArray("bottom_items"), parent);
        }
        return tab;
    }
}
