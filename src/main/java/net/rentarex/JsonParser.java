/*
 * Converts a parsed JSONObject into a result of type T.
 */
package net.rentarex;

import org.json.JSONObject;

public interface JsonParser<T> {
    T parse(JSONObject json);
}
