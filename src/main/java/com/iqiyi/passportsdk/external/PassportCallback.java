package com.iqiyi.passportsdk.external;

import app.passport.LoginListener;

/**
 * The host's listener of login, logout and user info changes. It is a LoginListener that does not
 * care for account switches.
 */
public interface PassportCallback extends LoginListener {
    void onLogin();

    void onLogout();

    void onLoginUserInfoChanged();

    @Override
    default void onSwitchAccount() {
    }
}
