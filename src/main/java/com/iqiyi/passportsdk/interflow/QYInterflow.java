package com.iqiyi.passportsdk.interflow;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.ScanOpt;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * This app's side of the logins of the other apps of the family: the one-time keys it hands
 * out, the answer to the app that asked, and the list of the apps allowed to ask.
 */
public class QYInterflow {

    public static void generate_opt(GetInterflowTokenCallback callback) {
        generate_opt(0, callback);
    }

    /** A one-time login key of the current user for an app of type; the callback gets the key. */
    public static void generate_opt(int type, final GetInterflowTokenCallback callback) {
        HttpRequest<JSONObject> request = PassportApi.post("sso/generate_opt.action", "authcookie", PassportUtil.getAuthcookie(),
                "type", String.valueOf(type));
        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                String key = JsonUtils.getString(JsonUtils.getJSONObject(json, "data"), "opt_key");
                if ("A00000".equals(JsonUtils.getString(json, "code")) && !TextUtils.isEmpty(key)) {
                    callback.onGetInterflowToken(key);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onFail();
            }
        });
        PassportApi.send(request);
    }

    /**
     * Answers the app that asked for a login with token (null or "TOKEN_FAILED" when there is
     * none) and closes the page.
     */
    public static void sendInterflowToken(Activity activity, String token) {
        InterflowObj obj = new InterflowObj();
        obj.interflowToken = token;
        Intent data = new Intent();
        data.putExtra("EXTRA_INTERFLOW_OBJ", obj);
        boolean ok = !TextUtils.isEmpty(token) && !"TOKEN_FAILED".equals(token);
        if (ok) {
            ScanOpt.setAuthorizationToken(token);
        }
        activity.setResult(ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    /** Reads the list of the apps allowed to log in through this app. */
    public static void requestAuthlist() {
        PassportApi.send(PassportApi.post("sso/auth_list.action"), new com.iqiyi.passportsdk.http.AbsParser<org.json.JSONArray>() {
            @Override
            public org.json.JSONArray parse(JSONObject json) {
                return readArr(readObj(json, "data"), "list");
            }
        }, new ICallback<org.json.JSONArray>() {
            @Override
            public void onSuccess(org.json.JSONArray list) {
                SignChecker.setAuthorizedCallers(list);
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }

    /** Asks the server whether the game app of packageName signed with sign may log in here. */
    public static void verifyGameSign(String packageName, String sign, RequestCallback callback) {
        PassportApi.send(PassportApi.post("sso/verify_game_sign.action", "package", packageName, "sign", sign), callback);
    }
}
