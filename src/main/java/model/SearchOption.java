package model;

import org.json.JSONObject;

/**
 * The search options of a voice search result, as the voice service sends them.
 */
public class SearchOption {

    private final JSONObject json;

    private SearchOption(JSONObject json) {
        this.json = json;
    }

    /** Null for a null object. */
    public static SearchOption parse(JSONObject json) {
        return json == null ? null : new SearchOption(json);
    }
}
