package com.iqiyi.passportsdk.login;

/**
 * Runs a password login for its page.
 */
public interface LoginPresenter {
    void login(String areaCode, String account, String password);

    /** A login after a slide check; token is the check's token. */
    void loginWithToken(String areaCode, String account, String password, String token);
}
