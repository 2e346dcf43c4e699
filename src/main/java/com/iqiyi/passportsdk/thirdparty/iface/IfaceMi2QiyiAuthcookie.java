package com.iqiyi.passportsdk.thirdparty.iface;

import android.net.Uri;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * Swaps the phone maker's sign-in (its auth code and access token) for a passport login; the
 * answer is kept by LoginManager for the login that follows.
 */
public class IfaceMi2QiyiAuthcookie extends AbsParser<UserInfo.LoginResponse> {

    public String getUrl(String authCode, String accessToken) {
        return "https://passport.vendor.example/apis/thirdparty/mi_login.action?code=" + Uri.encode(authCode)
                + "&access_token=" + Uri.encode(accessToken);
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
