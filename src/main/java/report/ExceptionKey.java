package report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What identifies a reported business exception: the scene it happened in, with the sampling
 * limits that go with it.
 */
public class ExceptionKey {

    private final String scene;
    private int maxCount;
    private int maxInterval;

    public ExceptionKey(String scene) {
        this.scene = scene;
    }

    public void setLimits(int maxCount, int maxInterval) {
        this.maxCount = maxCount;
        this.maxInterval = maxInterval;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("scene", scene != null ? scene : "");
        json.put("maxCount", maxCount);
        json.put("maxInterval", maxInterval);
        return json;
    }
}
