package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;

import org.json.JSONObject;

/** Passport requests of the account pages, built by PL.getHttpApi from the annotations. */
public interface IPassportExtraApi {

    /** Changes the account's phone to phone, checked with the sms code authcode. */
    @Method(1)
    @Url("https://passport.vendor.example/apis/phone/replace_phone.action")
    HttpRequest<JSONObject> replacePhone(@Param("authcookie") String authcookie, @Param("authcode") String authcode,
                                         @Param("area_code") String areaCode, @Param("cellphoneNumber") String phone,
                                         @Param("requestType") String requestType, @Param("token") String token,
                                         @Param("need_captcha") String needCaptcha, @Param("envinfo") String envinfo);
}
