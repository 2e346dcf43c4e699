package command;

import org.json.JSONException;
import org.json.JSONObject;

import voice.result.VoiceResult;

/**
 * A voice result of type 2: play this video (album id and tv id from the detail's "albumid" and
 * "tvid").
 */
public class PlayResult extends VoiceResult {
    public static final int TYPE = 2;

    public String albumId = "";
    public String tvId = "";

    public PlayResult(float score) {
        init(TYPE, score);
    }

    @Override
    protected void parseDetail(String detail) throws JSONException {
        JSONObject json = new JSONObject(detail);
        albumId = json.optString("albumid", "");
        tvId = json.optString("tvid", "");
    }

    @Override
    protected boolean matchesContent(VoiceResult other) {
        if (!(other instanceof PlayResult)) {
            return false;
        }
        PlayResult play = (PlayResult) other;
        return albumId.equals(play.albumId) && tvId.equals(play.tvId);
    }
}
