package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.TabItem;

/**
 * Parses the head item of one tab ("tab_item").
 */
public class TabItemParser extends JsonParser<TabItem> {

    public TabItemParser(ParserHolder parserHolder) {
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
        ItemParsing.parseItemFields(mParserHolder, tabItem, json, parent);
        return tabItem;
    }
}
