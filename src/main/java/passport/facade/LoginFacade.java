package passport.facade;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

/** Reads a login setting of the passport server by its key; the callback gets its data. */
public class LoginFacade {

    public static void fetch(final Callback<JSONObject> callback, String key) {
        HttpRequest<JSONObject> request = PassportApi.post("sso/login_config.action", "key", key,
                "authcookie", PassportUtil.getAuthcookie());
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if ("A00000".equals(JsonUtils.getString(json, "code"))) {
                    callback.onSuccess(JsonUtils.getJSONObject(json, "data"));
                } else {
                    callback.onFail(JsonUtils.getString(json, "msg"));
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail(error);
            }
        });
        PassportApi.send(request);
    }
}
