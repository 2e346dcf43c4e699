/*
 * Parses the reply to a handleFriends subscribe or unsubscribe request given as a raw JSON string.
 * parse(String) reads the response object, checks its del entry and then its add entry, and
 * returns "success" for code A00000 or F00100, otherwise null. A successful add also stores
 * KEY_SUBSCRIBE_FIRST as true in the default_sharePreference configuration. The JSONObject parse,
 * isSuccessData and convert overrides only return null or false.
 */
package org.teldetix.video.playernetwork.response.responseImpl;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ConfigurationHelper;

/**
 * 发起\取消订阅请求的回调 返回码A00000或F00100视为成功
 * response:{"response":{"add":{"code":"A00001"},"del":{"code":"A00000"}}
 */
public class IfacePlayerHandleFriendsResponse extends BaseResponseAdapter<String> {

    final String IFACE_CODE_A00000 = "A00000";
    final String IFACE_CODE_F00100 = "F00100";

    @Override
    public String parse(JSONObject obj) {
        return null;
    }

    @Override
    public String parse(String json) {
        DebugLog.log("IfacePlayerHandleFriendsResponse", "kzw", "result = ", json);

        // Any exception thrown while parsing, such as one from malformed JSON, is caught and turns
        // into null.
        try {
            JSONObject rootObj = new JSONObject(json);

            JSONObject response = readObj(rootObj, "response");

            if (null == response)
                return null;

            // del is checked first and returns either way, so add is never looked at when del is
            // present. The class example therefore returns "success" from del's A00000 even though
            // add carries A00001.
            JSONObject del = readObj(response, "del");
            if (del != null) {
                String code = readString(del, "code", "");
                if (IFACE_CODE_A00000.equals(code) || IFACE_CODE_F00100.equals(code)) {
                    return "success";
                } else
                    return null;
            }

            JSONObject add = readObj(response, "add");
            if (add != null) {
                String code = readString(add, "code", "");
                if (IFACE_CODE_A00000.equals(code) || IFACE_CODE_F00100.equals(code)) {
                    // Runs only on a successful add, so a failed add or any del reply leaves the
                    // flag untouched.
                    ConfigurationHelper.getInstance(PlayerGlobalStatus.playerGlobalContext, "default_sharePreference").putBoolean("KEY_SUBSCRIBE_FIRST", true, true);
                    return "success";
                } else
                    return null;
            }

            // A response with neither a del nor an add object gives null.
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isSuccessData(String result) {
        return false;
    }

    @Override
    public String convert(byte[] result, String toCode) {
        return null;
    }

    /**
     * Returns defVal when obj is null, the key is empty or the key is absent. Otherwise it returns
     * optString's value after passing it through StringUtils.maskNull.
     */
    private String readString(JSONObject obj, String key, String defVal) {
        if (obj == null || StringUtils.isEmpty(key)) {
            return defVal;
        }
        String val = defVal;
        try {
            if (!obj.has(key)) {
                return defVal;
            }
            val = obj.optString(key, defVal);
            val = StringUtils.maskNull(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Returns null for a missing key or a non-object value. A null obj raises
     * NullPointerException, which the catch prints before null is returned.
     */
    private JSONObject readObj(JSONObject obj, String key) {
        JSONObject val = null;
        try {
            val = obj.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }
}
