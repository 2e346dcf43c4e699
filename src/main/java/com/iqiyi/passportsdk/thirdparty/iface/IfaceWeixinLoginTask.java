package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Swaps the auth code of a WeChat sign-in for a passport login; the answer is kept by
 * LoginManager for the login that follows.
 */
public class IfaceWeixinLoginTask extends AbsParser<UserInfo.LoginResponse> {

    public String getUrl() {
        return "https://passport.vendor.example/apis/thirdparty/wx_login.action";
    }

    /** The request parameters of the auth code. */
    public Map<String, String> getNameValue(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return params;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.code = readString(json, "code");
        response.msg = readString(json, "msg");
        response.cookie_qencry = readString(readObj(json, "data"), "authcookie");
        LoginManager.getInstance().setLoginResponse(response);
        return response;
    }
}
