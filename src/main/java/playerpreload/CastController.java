package playerpreload;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the player core tells when a program leaves its preload list: the tv id and a code. */
public class CastController {

    private String tvId;
    private int code;

    public String getTvId() {
        return tvId;
    }

    public int getCode() {
        return code;
    }

    /** The result in a deleted-program JSON, or null when it cannot be read. */
    public static CastController parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            CastController deleted = new CastController();
            deleted.tvId = object.optString("tvid");
            deleted.code = object.optInt("code");
            return deleted;
        } catch (JSONException e) {
            return null;
        }
    }
}
