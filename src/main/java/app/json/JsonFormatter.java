package app.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Indents JSON text for the debug pages. */
public final class JsonFormatter {

    private JsonFormatter() {
    }

    /**
     * A JSON object or array comes back indented by two spaces; any other text, or text that does
     * not parse, comes back as it is, and null as "".
     */
    public static String format(String json) {
        if (json == null) {
            return "";
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString(2);
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            return json;
        }
        return json;
    }
}
