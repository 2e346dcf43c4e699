package player.preload2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the player core answers when a program is pushed to its preload list. */
public class PreloadAddResult {

    private String tvId;
    private int result;
    private int resultCode;
    private int status;
    private int failedReason;

    public String getTvId() {
        return tvId;
    }

    public String getTvid() {
        return tvId;
    }

    /** 1 when the program was added, 0 when not (see the failed reason). */
    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getStatus() {
        return status;
    }

    /** 1 no preload cache left, 5 the program is being played or stopped. */
    public int getFailedReason() {
        return failedReason;
    }

    /** The result in a pushed-program JSON, or null when it cannot be read. */
    public static PreloadAddResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PreloadAddResult add = new PreloadAddResult();
            add.tvId = object.optString("tvid");
            add.result = object.optInt("result");
            add.resultCode = object.optInt("result_code");
            add.status = object.optInt("status");
            add.failedReason = object.optInt("failed_reason");
            return add;
        } catch (JSONException e) {
            return null;
        }
    }
}
