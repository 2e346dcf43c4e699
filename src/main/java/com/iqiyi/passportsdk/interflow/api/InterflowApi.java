package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The login with the one-time key another app of the family handed over.
 */
public class InterflowApi {

    /** Logs in with the key; the answer's authcookie reads the user info. */
    public static void opt_login(String optKey, final RequestCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("sso/opt_login.action", "opt_key", optKey, "fields", "userinfo");
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String code = JsonUtils.getString(json, "code");
                if (!"A00000".equals(code)) {
                    callback.onFailed(code, JsonUtils.getString(json, "msg"));
                    return;
                }
                PL.loginByAuth(JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authcookie"), callback);
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
            }
        });
        PassportApi.send(request);
    }
}
