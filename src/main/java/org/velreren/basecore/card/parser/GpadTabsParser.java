package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.TabItem;

/**
 * Parses the tabs of a pad card ("tab_index" / "tabs") into tab items.
 */
public class GpadTabsParser extends JsonParser<TabItem> {

    public GpadTabsParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public TabItem newInstance() {
        return new TabItem();
    }

    @Override
    public TabItem parse(TabItem tabItem, JSONObject json, Object parent) {
        if (tabItem == null || json == null) {
            return null;
        }
        // A pad tab either wraps its item in "tab_item" or is the item itself.
        JSONObject item = json.optJSONObject("tab_item");
        ItemParsing.parseItemFields(mParserHolder, tabItem, item != null ? item : json, parent);
        return tabItem;
    }
}
