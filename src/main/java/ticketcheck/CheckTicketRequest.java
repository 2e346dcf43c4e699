package ticketcheck;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

import checkmodel.CheckTicketResult;

/**
 * Uses a cloud ticket for a video: requests the check address the buy button carries, with the
 * video's tvid added. parse reads the answer.
 */
public class CheckTicketRequest extends PlayerRequestImpl {

    private final String checkUrl;
    private final String tvId;

    public CheckTicketRequest(String checkUrl, String tvId) {
        this.checkUrl = checkUrl;
        this.tvId = tvId;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        if (TextUtils.isEmpty(checkUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(tvId)) {
            return checkUrl;
        }
        return Uri.parse(checkUrl).buildUpon().appendQueryParameter("tvid", tvId).build().toString();
    }

    /** The answer's code, or null when it is not JSON. */
    public static CheckTicketResult parse(String response) {
        try {
            JSONObject root = new JSONObject(response);
            CheckTicketResult result = new CheckTicketResult();
            result.code = root.optString("code");
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
