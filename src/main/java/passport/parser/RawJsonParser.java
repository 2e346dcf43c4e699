/*
 * Returns the whole reply as its JSON text, or "null" for a null reply.
 */
package passport.parser;

import passport.base.BaseParser;

import org.json.JSONObject;

public class RawJsonParser extends BaseParser<String> {
    @Override
    public String parse(JSONObject jsonData) {
        return String.valueOf(jsonData);
    }
}
