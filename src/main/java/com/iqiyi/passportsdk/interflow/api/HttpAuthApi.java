package com.iqiyi.passportsdk.interflow.api;

import app.annotations.MethodAlias;
import app.annotations.MethodOrder;
import app.annotations.ParamAlias;

import com.iqiyi.passportsdk.model.UserInfo;

import net.rentarex.HttpRequest;

import org.json.JSONObject;

/**
 * The passport's one-time-key requests: an opt key for another app of the family, and the login
 * with such a key.
 */
public interface HttpAuthApi {

    @MethodAlias("https://passport.vendor.example/apis/sso/generate_opt.action")
    @MethodOrder(value = 1)
    HttpRequest<JSONObject> generate_opt(@ParamAlias(value = "username") String username, @ParamAlias(value = "type") int type);

    @MethodAlias("https://passport.vendor.example/apis/sso/opt_login.action")
    @MethodOrder(value = 1)
    HttpRequest<UserInfo.LoginResponse> opt_login(@ParamAlias(value = "opt_key") String optKey, @ParamAlias(value = "fields") String fields,
                                                  @ParamAlias(value = "appVersion") String appVersion, @ParamAlias(value = "v") String v);
}
