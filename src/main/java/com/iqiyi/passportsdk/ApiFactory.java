// The passport's own request builder for the QR-token poll and the carrier-token login, on PassportApi's base; the setting speaker.server.base sends them to the server it names.
package com.iqiyi.passportsdk;

import net.rentarex.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ApiFactory {
    private static final ApiFactory PASSPORT_API = new ApiFactory();

    public static ApiFactory getPassportApi() {
        return PASSPORT_API;
    }

    /** Whether the QR code of token was scanned and confirmed; the answer carries the authcookie on A00000. */
    public HttpRequest<JSONObject> qrIsTokenLogin(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        return HttpRequest.create(JSONObject.class)
                .setUrl(PassportApi.API + "qrcode/is_token_login.action")
                .setTimeout(1)
                .setParams(params)
                .enableAsync();
    }

    /** The login by a carrier token; the answer carries the authcookie on code A00000. */
    public HttpRequest<JSONObject> getAuthcookieByMobileTokenNew(String mobile, String operator, String agentType,
            String qiyiId, String token, int requestType, String authType, String authValue) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("operator", operator);
        params.put("agenttype", agentType);
        params.put("QC005", qiyiId);
        params.put("token", token);
        params.put("requestType", String.valueOf(requestType));
        params.put("authType", authType);
        params.put("authValue", authValue);
        return HttpRequest.create(JSONObject.class)
                .setUrl(PassportApi.API + "login/mobile_token_login.action")
                .setTimeout(1)
                .setParams(params)
                .enableAsync();
    }
}
