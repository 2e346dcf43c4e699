package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The outcome of a password login: the login response of the user.
 */
public interface PwdLoginCallback {
    void onSuccess(UserInfo.LoginResponse response);
}
