/*
 * Gives subclasses JSON readers that return null or a caller default instead of throwing.
 */
package app.vipinfo;

import java.io.Serializable;

import com.velreren.baselib.utils.StringUtils2;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public abstract class JsonBaseModel implements Serializable {
    /**
     * Exceptions, including the one from a null jsonObject, are printed and turned into null.
     */
    protected JSONObject optJsonObject(JSONObject jsonObject, String s) {
        try {
            return jsonObject.optJSONObject(s);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * A null object or empty key returns the default at once; JSONObject.optInt also returns it
     * for a missing or non-numeric value.
     */
    protected int optInt2(JSONObject jsonObject, String s, int i) {
        if (jsonObject == null || StringUtils2.isEmpty(s)) {
            return i;
        }
        try {
            return jsonObject.optInt(s, i);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return i;
        }
    }

    /**
     * Same guards as optInt2; the string read is then passed through StringUtils2.maskNull.
     */
    protected String optString2(JSONObject jsonObject, String s, String s2) {
        if (jsonObject == null || StringUtils2.isEmpty(s)) {
            return s2;
        }
        try {
            return StringUtils2.maskNull(jsonObject.optString(s, s2));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return s2;
        }
    }
}
