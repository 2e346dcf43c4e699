package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.User;

/**
 * Parses the user items of a host card (show_type 101).
 */
public class UserParser extends JsonParser<User> {

    public UserParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public User newInstance() {
        return new User();
    }

    @Override
    public User parse(User user, JSONObject json, Object parent) {
        if (user == null || json == null) {
            return null;
        }
        ItemParsing.parseItemFields(mParserHolder, user, json, parent);
        user.type = json.optInt("type");
        return user;
    }
}
