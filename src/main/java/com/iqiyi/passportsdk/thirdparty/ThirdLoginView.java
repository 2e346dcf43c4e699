package com.iqiyi.passportsdk.thirdparty;

/**
 * The page of a third-party login as its presenter drives it. The presenter's show calls are
 * the page's on calls.
 */
public interface ThirdLoginView extends ThirdPartyLoginInfo {
    void showLoading();

    void dismissLoading();

    void onThirdLoginSuccess(int loginType);

    void onThirdLoginFailed(int loginType);

    void onLoginMustVerifyPhone();

    void onLoginNewDevice();

    void onLoginNewDeviceH5();

    void onLoginProtect(String msg);

    void onShowDialogWhenRemoteSwiterOff(String title, String content);

    void onShowReigsterProtocol(String title, String content);

    default void showLoginSuccess(int loginType) {
        onThirdLoginSuccess(loginType);
    }

    /** The login of loginType failed with the server's code and message. */
    default void showError(int loginType, String code, String msg) {
        onThirdLoginFailed(loginType);
    }

    default void showMustVerifyPhone() {
        onLoginMustVerifyPhone();
    }

    default void showNewDevice() {
        onLoginNewDevice();
    }

    default void showNewDeviceH5() {
        onLoginNewDeviceH5();
    }

    default void showProtect(String msg) {
        onLoginProtect(msg);
    }

    default void showRegisterDialog(String title, String content) {
        onShowReigsterProtocol(title, content);
    }

    default void showRemoteSwitchOff(String title, String content) {
        onShowDialogWhenRemoteSwiterOff(title, content);
    }
}
