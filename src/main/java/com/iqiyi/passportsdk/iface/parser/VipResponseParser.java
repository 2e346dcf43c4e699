package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import passport.parser.LoginResponseParser;

/**
 * Reads the memberships answer of the membership service into a login response that holds only
 * them, as LoginResponseParser does.
 */
public class VipResponseParser extends AbsParser<UserInfo.LoginResponse> {
    private final LoginResponseParser parser = new LoginResponseParser();

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        return parser.parse(json);
    }
}
