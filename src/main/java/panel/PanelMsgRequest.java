package panel;

import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import java.util.Map;

/**
 * Asks the VIP service for the message panel of an error code. The callback gets the panel, or
 * null when the request fails or the answer holds none.
 */
public class PanelMsgRequest {

    private static final String URL = "https://act.vip.example/interact/api/v2/panel";

    public interface Callback<T> {
        void onCallback(T data);
    }

    public static void request(String errorCode, Map<String, String> params, final Callback<PanelMsg.Data> callback) {
        Request.Builder<String> builder = new Request.Builder<>();
        builder.url(URL);
        builder.addParam("code", errorCode);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addParam(entry.getKey(), entry.getValue());
            }
        }
        builder.build(String.class).sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                PanelMsg.Data data = null;
                try {
                    JSONObject root = new JSONObject(response);
                    data = PanelMsg.Data.parse(root.optJSONObject("data"));
                    if (data != null && data.code.isEmpty()) {
                        data.code = root.optString("code");
                    }
                } catch (Exception ignored) {
                    // not a panel answer
                }
                if (callback != null) {
                    callback.onCallback(data);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
    }
}
