package player.preload2;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** What the player core tells when a program starts playing: whether its preload was used. */
public class PreloadHitResult {

    private String tvId;
    private int hitCache;
    private int resultCode;
    private int status;
    private long bufferTimespan;

    public String getTvId() {
        return tvId;
    }

    public String getTvid() {
        return tvId;
    }

    /** 1 when the preloaded data was used, 0 when not. */
    public int getHitCache() {
        return hitCache;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getStatus() {
        return status;
    }

    public long getBufferTimespan() {
        return bufferTimespan;
    }

    /** The result in a playing-program JSON, or null when it cannot be read. */
    public static PreloadHitResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            PreloadHitResult hit = new PreloadHitResult();
            hit.tvId = object.optString("tvid");
            hit.hitCache = object.optInt("hit_cache");
            hit.resultCode = object.optInt("result_code");
            hit.status = object.optInt("status");
            hit.bufferTimespan = object.optLong("buffer_timespan");
            return hit;
        } catch (JSONException e) {
            return null;
        }
    }
}
