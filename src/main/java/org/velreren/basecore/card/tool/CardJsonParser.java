package org.velreren.basecore.card.tool;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.parser.ParserHolder;

/**
 * Entry point for parsing a card page response.
 */
public class CardJsonParser {

    private CardJsonParser() {
    }

    /**
     * @return the page, or null for a null object or a response whose code is not 0
     */
    public static Page parsePage(JSONObject json) {
        if (json == null) {
            return null;
        }
        return ParserHolder.getInstance().parse(json);
    }
}
