package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.FilterLeafGroup;

/**
 * Parses a group of filter options: the item fields plus its options ("leafs").
 */
public class FilterLeafGroupParser extends JsonParser<FilterLeafGroup> {

    public FilterLeafGroupParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public FilterLeafGroup newInstance() {
        return new FilterLeafGroup();
    }

    @Override
    public FilterLeafGroup parse(FilterLeafGroup group, JSONObject json, Object parent) {
        if (group == null || json == null) {
            return null;
        }
        ItemParsing.parseItemFields(mParserHolder, group, json, parent);
        if (json.has("leafs") && mParserHolder != null && mParserHolder.getFilerLeafParser() != null) {
            group.leafs = mParserHolder.getFilerLeafParser().parse(json.optJSONArray("leafs"), group);
        }
        return group;
    }
}
