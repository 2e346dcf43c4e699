/*
 * Translates a passport JSON reply into success or failure on a wrapped callback; for code P00141
 * it also stores, through PassportPrefs, the nextTime given for the restricted profile field.
 */
package passport;

import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLog;

import net.rentarex.RequestCallback;

import org.json.JSONObject;

import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

public class PassportCallback implements RequestCallback<JSONObject> {

    private final RequestCallback<Void> callback;

    public PassportCallback(RequestCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject object) {
        String code = object.optString("code");
        String msg = object.optString("msg");
        // A missing code reads as an empty string via optString and takes the generic failure
        // branch with msg.
        if ("A00000".equals(code)) {
            if (callback != null) callback.onSuccess(null);
            return;
        } else if ("P00181".equals(code)) {
            // The code prefix lets the receiver tell this failure apart from ones that carry only
            // the message.
            if (callback != null) callback.onFailed("P00181#" + msg);
            return;
        } else {
            if (callback != null) {
                callback.onFailed(msg);
            }
            if ("P00141".equals(code)) {
                final JSONObject data = JsonUtils.getJSONObject(object, "data");
                long time = PassportUtils.parseLongSafe(JsonUtils.getString(data, "nextTime"));
                String field = JsonUtils.getString(data, "restrictField");
                PassportLog.debug("PCallback", "passport limit time : " + field + " , " + time);
                // ICON maps to index 1, NICKNAME to 0 and SELF_INTRO to 2; a parsed time of 0 or
                // less stores nothing. Example: ICON with 900 stores (1, 900), after onFailed has
                // already run.
                if ("ICON".equals(field) && time > 0) {
                    PassportPrefs.setUpdateNextTime(1, time);
                } else if ("NICKNAME".equals(field) && time > 0) {
                    PassportPrefs.setUpdateNextTime(0, time);
                } else if ("SELF_INTRO".equals(field) && time > 0) {
                    PassportPrefs.setUpdateNextTime(2, time);
                }
            }
        }
    }

    @Override
    public void onFailed(Object data) {
        if (callback != null) {
            callback.onFailed(data);
        }
    }
}
