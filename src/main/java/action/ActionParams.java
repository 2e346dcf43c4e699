package action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the registration body of an action: {"biz_id":id,"biz_params":{"biz_sub_id":subId,
 * "biz_params":{...the put values...}}}.
 */
public class ActionParams {
    private final int bizId;
    private final int subId;
    private final Map<String, String> params = new LinkedHashMap<>();

    public ActionParams(int bizId, int subId) {
        this.bizId = bizId;
        this.subId = subId;
    }

    public ActionParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String build() {
        JSONObject body = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                inner.put(entry.getKey(), entry.getValue());
            }
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", String.valueOf(subId));
            bizParams.put("biz_params", inner);
            body.put("biz_id", String.valueOf(bizId));
            body.put("biz_params", bizParams);
        } catch (JSONException e) {
            // Keys are never null here, so put does not throw.
        }
        return body.toString();
    }
}
