package passportparser;

import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * A parser of passport answers with null-safe reads.
 */
public abstract class BaseParser<T> extends passport.base.BaseParser<T> {

    protected String getString(JSONObject json, String key) {
        return JsonUtils.getString(json, key);
    }

    protected JSONObject getJsonObject(JSONObject json, String key) {
        return JsonUtils.getJsonObject(json, key);
    }

}
