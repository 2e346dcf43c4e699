package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import passport.parser.LoginParser;

/**
 * Reads a login or user info answer into the user's login response, as LoginParser does; mode
 * 0 is a user info answer, 1 one whose user is in login_userinfo.
 */
public class LoginResponseParser extends AbsParser<UserInfo.LoginResponse> {
    private final LoginParser parser;

    public LoginResponseParser(int mode) {
        parser = new LoginParser(mode);
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        return parser.parse(json);
    }
}
