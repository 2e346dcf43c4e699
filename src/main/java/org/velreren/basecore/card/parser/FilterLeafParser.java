package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.FilterLeaf;

/**
 * Parses one filter option: id, name, font colour and whether it is selected by default.
 */
public class FilterLeafParser extends JsonParser<FilterLeaf> {

    public FilterLeafParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public FilterLeaf newInstance() {
        return new FilterLeaf();
    }

    @Override
    public FilterLeaf parse(FilterLeaf leaf, JSONObject json, Object parent) {
        if (leaf == null || json == null) {
            return null;
        }
        leaf.id = json.optString("id");
        leaf.name = json.optString("name");
        leaf.font_color = json.optString("font_color");
        leaf.defaultSelected = json.optString("defaultSelected");
        return leaf;
    }
}
