/*
 * Posts a third-party account's credentials to the passport server's sso/sat.action endpoint and
 * turns the JSON reply into calls on a ThirdpartyLoginCallback. login builds the request, stores
 * the parsed reply in LoginManager, then passes its code to handleResponse. That order matters,
 * because the success branch reads the authcookie back from LoginManager rather than from its
 * arguments. Only the success branch makes a second request, through PL.loginByAuth; each other
 * code maps to a single callback method.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * The login with a third-party account: the server swaps the account's token for a passport
 * login, whose authcookie then reads the user info. The server's codes pick the next step.
 */
public class ThirdpartyLogin {

    /** Logs in with the token of the third-party account of type (uid, name, token, expiry). */
    public static void login(int type, String uid, String name, String token, String expire, String refreshToken,
                             final ThirdpartyLoginCallback callback) {
        // beforeLogin runs synchronously, before the request is even built, so the caller can show
        // progress first.
        callback.beforeLogin();
        HttpRequest<JSONObject> request = PassportApi.post("sso/sat.action", "type", String.valueOf(type), "uid", uid,
                "name", name, "token", token, "expire", expire, "refresh_token", refreshToken);
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                response.code = JsonUtils.getString(json, "code");
                response.msg = JsonUtils.getString(json, "msg");
                response.cookie_qencry = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "authcookie");
                // Since handleResponse is public, a direct caller gets whatever response
                // LoginManager last kept, not necessarily this one.
                LoginManager.getInstance().setLoginResponse(response);
                handleResponse(response.code, response.msg, callback);
            }

            @Override
            public void onFailed(Object error) {
                callback.onFailed();
            }
        });
        PassportApi.send(request);
    }

    /**
     * The next step for the server's answer to a third-party login. A00000 logs in with the
     * authcookie of the answer kept by LoginManager.
     */
    public static void handleResponse(String code, String msg, final ThirdpartyLoginCallback callback) {
        // A null code, such as a reply without "code", fails with no arguments, like a failed
        // request; switching on a null String would otherwise throw NullPointerException.
        if (code == null) {
            callback.onFailed();
            return;
        }
        switch (code) {
            case "A00000":
                UserInfo.LoginResponse response = LoginManager.getInstance().getLoginResponse();
                String authcookie = response != null ? response.cookie_qencry : null;
                // An A00000 reply with no stored response or an empty authcookie is reported as a
                // failure carrying the server's own success code and message.
                if (TextUtils.isEmpty(authcookie)) {
                    callback.onFailed(code, msg);
                    return;
                }
                PL.loginByAuth(authcookie, new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        // The flag is set only once auth login succeeds, and before the caller's
                        // onSuccess, so the caller already sees it.
                        LoginFlow.get().setThirdpartyLogin(true);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(String failCode, String failMsg) {
                        callback.onFailed(failCode, failMsg);
                    }

                    @Override
                    public void onNetworkError() {
                        callback.onFailed();
                    }
                });
                break;
            case "P01118":
                callback.onShowRegisterDialog(code, msg);
                break;
            case "P00801":
                // msg carries the new device's token
                LoginManager.getInstance().setNewDeviceToken(msg);
                callback.onNewDevice();
                break;
            // Unlike P00801, this code stores no token; the callback alone handles it.
            case "P00803":
                callback.onNewDeviceH5();
                break;
            case "P00807":
                callback.onMustVerifyPhone();
                break;
            case "P00908":
                callback.onProtect(msg);
                break;
            // Both codes share one handler, and the code is passed on so the caller can tell them
            // apart.
            case "P00180":
            case "P00182":
                callback.onRemoteSwitchOff(code, msg);
                break;
            // Any code not listed goes to the two-argument onFailed with the server's code and
            // message.
            default:
                callback.onFailed(code, msg);
        }
    }
}
