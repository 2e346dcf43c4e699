package com.iqiyi.passportsdk.thirdparty;

/**
 * The outcome of a third-party login, with the server's code and alert on failure, and the
 * further steps the server may ask for.
 */
public interface LoginCallback {
    void beforeLogin();

    void onSuccess();

    void onFailed(String code, String alert);

    void onLoginSecondVerify(String code, String alert);

    void onMustVerifyPhone();

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String token);

    void onRemoteSwitchOff(String code, String alert);

    void onShowRegisterDialog(String code, String alert);
}
