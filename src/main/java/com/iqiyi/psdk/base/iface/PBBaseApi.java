package com.iqiyi.psdk.base.iface;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * The login manager's (PBLoginMgr) passport requests: logout, the profile and its sync fields,
 * the authcookie renewal and the second-level cookie for another client. Built by
 * Passport.getHttpApi from the annotations, sent through PB.getHttpProxy().
 */
public interface PBBaseApi {

    String API = "https://passport.vendor.example/apis/";

    @Method(HttpRequest.POST)
    @Url(API + "user/logout.action")
    HttpRequest<JSONObject> logout(@Param("authcookie") String authcookie);

    @Url(API + "profile/info.action")
    HttpRequest<JSONObject> authTask(@Param("authcookie") String authcookie, @Param("fields") String fields);

    @Url(API + "profile/info.action")
    HttpRequest<UserInfo.LoginResponse> info(@Param("authcookie") String authcookie, @Param("business") int business,
                                             @Param("macid") String macAddress, @Param("imei") String imei,
                                             @Param("verifyPhone") int verifyPhone, @Param("fields") String fields,
                                             @Param("appVersion") String appVersion, @Param("v") String v);

    @Method(HttpRequest.POST)
    @Url(API + "reglogin/renew_authcookie.action")
    HttpRequest<JSONObject> renewAuthcookie(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    @Method(HttpRequest.POST)
    @Url(API + "user/sso/gen_auth.action")
    HttpRequest<JSONObject> requestAuthcookie2ForOther(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo,
                                                       @Param("to_agenttype") String toAgentType, @Param("to_qyid") String toQyid,
                                                       @Param("with_login_cookie") boolean withLoginCookie);
}
