package report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The text of a reported business exception: its category, name, retry count and key, as JSON.
 */
public class ExceptionMessage {

    private int retryCount;
    private String category;
    private String name;
    private ExceptionKey key;

    public ExceptionMessage setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public ExceptionMessage setCategory(String category) {
        this.category = category;
        return this;
    }

    public ExceptionMessage setName(String name) {
        this.name = name;
        return this;
    }

    public ExceptionMessage setKey(ExceptionKey key) {
        this.key = key;
        return this;
    }

    public String build() {
        try {
            JSONObject json = new JSONObject();
            json.put("category", category != null ? category : "");
            json.put("name", name != null ? name : "");
            json.put("retryCount", retryCount);
            if (key != null) {
                json.put("key", key.toJson());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
