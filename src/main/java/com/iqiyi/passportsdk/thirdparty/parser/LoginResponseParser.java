package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of a third-party web login: its code, message and authcookie. The answer is
 * kept by LoginManager for the login that follows.
 */
public class LoginResponseParser {

    public UserInfo.LoginResponse parseResponse(String content) {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        try {
            JSONObject json = new JSONObject(content);
            response.code = JsonUtils.getString(json, "code");
            response.msg = JsonUtils.getString(json, "msg");
            JSONObject data = JsonUtils.getJSONObject(json, "data");
            response.cookie_qencry = JsonUtils.getString(data, "authcookie");
            response.setUserId(JsonUtils.getString(data, "uid"));
        } catch (JSONException | NullPointerException e) {
            response.code = "";
            response.msg = "";
        }
        LoginManager.getInstance().setLoginResponse(response);
        return response;
    }
}
