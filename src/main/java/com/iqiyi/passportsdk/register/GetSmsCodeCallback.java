package com.iqiyi.passportsdk.register;

/**
 * The outcome of asking for an sms code, and the extra checks the server may ask for first
 * (an image code, a slide check, an upstream sms).
 */
public interface GetSmsCodeCallback {
    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();

    void onNeedVcode(String msg);

    void onSlideVerification();

    void onVerifyUpSMS();
}
