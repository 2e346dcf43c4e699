package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.Sort;

/**
 * Parses the "sort" entries of a card.
 */
public class SortParser extends JsonParser<Sort> {

    public SortParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Sort newInstance() {
        return new Sort();
    }

    @Override
    public Sort parse(Sort sort, JSONObject json, Object parent) {
        if (sort == null || json == null) {
            return null;
        }
        ItemParsing.parseItemFields(mParserHolder, sort, json, parent);
        return sort;
    }
}
