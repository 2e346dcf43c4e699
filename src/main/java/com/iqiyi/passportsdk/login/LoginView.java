package com.iqiyi.passportsdk.login;

import app.passport.model.CheckEnvResult;

/**
 * The page of a password login, as its presenter drives it.
 */
public interface LoginView {
    void showLoading();

    void dismissLoading();

    void onLoginSuccess();

    void onAuthError(String code, String msg);

    void onNetworkTimeout();

    void showServerMessage(String msg);

    void showVerifyPhoneDialog(String phone);

    void showNewDeviceLogin();

    void showDeviceVerifyH5();

    void showPhoneVerifyEntrance();

    void handleSlideInspection(CheckEnvResult result);

    /** P00950 asks for the second verification of a concurrent login; P00951 only tells it. */
    void onLoginSecondVerify(String errorType, String errorMsg);
}
