package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.TabIndex;

/**
 * Parses a card's "tab_index": the selected tab and the list of tabs.
 */
public class TabIndexParser extends JsonParser<TabIndex> {

    public TabIndexParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public TabIndex newInstance() {
        return new TabIndex();
    }

    @Override
    public TabIndex parse(TabIndex tabIndex, JSONObject json, Object parent) {
        if (tabIndex == null || json == null) {
            return null;
        }
        tabIndex.current_tab = json.optInt("current_tab");
        if (parent instanceof Card) {
            tabIndex.card = (Card) parent;
        }
        if (json.has("tabs") && mParserHolder != null && mParserHolder.getTabParser() != null) {
            tabIndex.tabs = mParserHolder.getTabParser().parse(json.optJSONArray("tabs"), parent);
        }
        return tabIndex;
    }
}
