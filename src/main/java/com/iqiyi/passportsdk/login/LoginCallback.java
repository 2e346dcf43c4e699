package com.iqiyi.passportsdk.login;

/**
 * Waits for the login the user was sent to; told when it failed or was left.
 */
public interface LoginCallback {
    void onLoginFailed();
}
