/*
 * Wraps each IQRCodePassportApi request: it builds the request through QRCodePassport, attaches
 * the matching parser and starts it. The parsed result or failure reason goes unchanged to the
 * caller's callback. Every call sends QRCodeConstants.AGENT_TYPE_185 as the agent type. The return
 * value is the request's URL, read after request has been started, while the result arrives later
 * through the callback.
 */
package com.iqiyi.pay.qrcode.api;

import android.os.Build;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.pay.qrcode.model.PersonalInfo;
import com.iqiyi.pay.qrcode.model.PersonalInfoParser;
import com.iqiyi.pay.qrcode.model.TokenInfo;
import com.iqiyi.pay.qrcode.model.TokenParser;
import com.iqiyi.pay.qrcode.utils.QRCodeConstants;

/**
 * 扫码登录passport请求api
 */

public class QRCodePassportApi {
    /**
     * Asks for a new login token, naming this device by Build.MODEL; TokenParser turns the reply
     * into TokenInfo.
     */
    public static String genLoginToken(final ICallback<TokenInfo> iCallback) {
        HttpRequest<TokenInfo> httprequest = QRCodePassport.getQRCodePassportApi().genLoginToken(QRCodeConstants.AGENT_TYPE_185, Build.MODEL);
        httprequest.parser(new TokenParser()).request(new ICallback<TokenInfo>() {
            @Override
            public void onFailed(Object failReason) {
                iCallback.onFailed(failReason);
            }

            @Override
            public void onSuccess(TokenInfo data) {
                iCallback.onSuccess(data);
            }
        });
        return httprequest.getUrl();
    }

    /**
     * Passing 0 as maxRetry leaves the request's own retry setting untouched.
     */
    public static String getPersonalInfo(String AuthCookie, final ICallback<PersonalInfo> iCallback){
        return getPersonalInfo(0, AuthCookie, iCallback);
    }

    public static String getPersonalInfo(int maxRetry, String AuthCookie, final ICallback<PersonalInfo> iCallback){
        HttpRequest<PersonalInfo> httprequest = QRCodePassport.getQRCodePassportApi().info(AuthCookie, QRCodeConstants.AGENT_TYPE_185, QRCodeConstants.PTID);
        // Only a positive count overrides retries, so 0 or a negative value keeps the request's
        // default.
        if (maxRetry > 0) {
            httprequest.maxRetry(maxRetry);
        }
        httprequest.parser(new PersonalInfoParser()).request(new ICallback<PersonalInfo>() {
            @Override
            public void onFailed(Object failReason) {
                iCallback.onFailed(failReason);
            }

            @Override
            public void onSuccess(PersonalInfo data) {
                iCallback.onSuccess(data);
            }
        });
        return httprequest.getUrl();
    }

    public static String isTokenLogin(String token, final ICallback<PersonalInfo> iCallback){
        // The authcookie comes from the current passport session rather than from the caller, so
        // only the token is passed in.
        HttpRequest<PersonalInfo> httprequest = QRCodePassport.getQRCodePassportApi().isTokenLogin(PassportUtil.getAuthcookie(), QRCodeConstants.AGENT_TYPE_185, token);
        httprequest.parser(new PersonalInfoParser()).request(new ICallback<PersonalInfo>() {
            @Override
            public void onFailed(Object failReason) {
                iCallback.onFailed(failReason);
            }

            @Override
            public void onSuccess(PersonalInfo data) {
                iCallback.onSuccess(data);
            }
        });
        return httprequest.getUrl();
    }
}
