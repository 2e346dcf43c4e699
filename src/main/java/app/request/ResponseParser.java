/*
 * Converts a response, given as a JSONObject or as text, into T.
 */
package app.request;

import org.json.JSONObject;

public abstract class ResponseParser<T> {
    public abstract T parseJson(JSONObject json);

    public abstract T parseString(String data);
}
