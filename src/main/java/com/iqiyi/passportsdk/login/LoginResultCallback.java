package com.iqiyi.passportsdk.login;

/**
 * Told whether a login succeeded.
 */
public interface LoginResultCallback<T> {
    void onLoginSuccess();

    void onLoginFailed();
}
