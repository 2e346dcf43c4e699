package com.iqiyi.passportsdk.register;

/**
 * The outcome of a login or register by sms code: the authcookie and whether the user is new.
 */
public interface LoginOrRegisterCallback {
    void onSuccess(String authcookie, boolean isNewUser);

    void onFailed(String msg);

    void onLoginProtect(String msg);

    void onNetworkError();
}
