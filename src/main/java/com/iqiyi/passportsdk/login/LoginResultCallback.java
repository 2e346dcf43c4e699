package com.iqiyi.passportsdk.login;

/**
 * Told whether a login succeeded.
 */
public interface LoginResultCallback {
    void onLoginSuccess();

    void onLoginFailed();
}
