package purchase;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;

/**
 * Requests the address a purchase button carries, with the video's tvid added. parseResponse
 * reads the answer: its code and the text to show.
 */
public class PurchaseButtonRequest extends PlayerRequestImpl {

    private final String buttonUrl;
    private final String tvId;

    public PurchaseButtonRequest(String buttonUrl, String tvId) {
        this.buttonUrl = buttonUrl;
        this.tvId = tvId;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        if (TextUtils.isEmpty(buttonUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(tvId)) {
            return buttonUrl;
        }
        return Uri.parse(buttonUrl).buildUpon().appendQueryParameter("tvid", tvId).build().toString();
    }

    /** The parsed answer, or null when it is not JSON. */
    public static Response parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(response);
            Response result = new Response();
            result.code = root.optString("code");
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                result.data.content = data.optString("content");
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public static class Response {
        public String code;
        public Data data = new Data();
    }

    public static class Data {
        public String content = "";
    }
}
