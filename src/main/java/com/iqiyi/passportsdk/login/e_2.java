package com.iqiyi.passportsdk.login;

/**
 * A listener of the login flow's end under its short name: success, or a failed login.
 */
public abstract class e_2<T> extends OnLoginSuccessListener<T> {

    public void onLoginFailed() {
    }
}
