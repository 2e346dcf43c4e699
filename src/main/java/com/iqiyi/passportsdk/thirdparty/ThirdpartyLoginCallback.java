package com.iqiyi.passportsdk.thirdparty;

/**
 * The outcome of a third-party login and the further steps the server may ask for.
 */
public interface ThirdpartyLoginCallback {
    void beforeLogin();

    void onSuccess();

    void onFailed();

    /** The server refused the login with code and msg. */
    default void onFailed(String code, String msg) {
        onFailed();
    }

    void onMustVerifyPhone();

    void onNewDevice();

    void onNewDeviceH5();

    void onProtect(String msg);

    void onRemoteSwitchOff(String code, String msg);

    void onShowRegisterDialog(String title, String content);
}
