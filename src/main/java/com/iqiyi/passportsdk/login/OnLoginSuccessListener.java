package com.iqiyi.passportsdk.login;

/**
 * Runs once when the login it was registered for succeeds.
 */
public abstract class OnLoginSuccessListener<T> {

    public abstract void onLoginSuccess();

    public void loginSuccess() {
        onLoginSuccess();
    }
}
