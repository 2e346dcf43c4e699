/*
 * Declares the passport QR-login endpoints as annotated interface methods. Each method's @Url,
 * @Method(0) and @Param names describe one request, and each returns an HttpRequest that the
 * caller must still give a parser and start with request.
 */
package com.iqiyi.pay.qrcode.api;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.pay.qrcode.model.PersonalInfo;
import com.iqiyi.pay.qrcode.model.TokenInfo;

public interface IQRCodePassportApi {
    @Method(0)
    @Url("https://passport.videoportal.example/apis/qrcode/gen_login_token.action")
    HttpRequest<TokenInfo> genLoginToken(@Param("agenttype") String agenttype, @Param("device_name") String deviceName);


    @Method(0)
    @Url("https://passport.videoportal.example/apis/user/info.action")
    HttpRequest<PersonalInfo> info(@Param("authcookie") String authcookie, @Param("agenttype") String agenttype, @Param("ptid") String ptid);

    /**
     * Checks a scan-login token against the given authcookie, and its reply is typed as the same
     * PersonalInfo that info returns.
     */
    @Method(0)
    @Url("https://passport.videoportal.example/apis/qrcode/is_token_login.action")
    HttpRequest<PersonalInfo> isTokenLogin(@Param("authcookie") String authcookie, @Param("agenttype") String agenttype, @Param("token") String token);
}
