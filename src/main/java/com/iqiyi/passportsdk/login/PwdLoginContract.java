package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.CheckEnvResult;

/**
 * The password login page and its presenter.
 */
public interface PwdLoginContract {

    interface View {
        void showLoading();

        void dismissLoading();

        void onLoginSuccess();

        void onLoginFailed(String code, String msg);

        void onLoginNetworkError();

        void onLoginMustVerifyPhone();

        void onDisableAlterWhenLogin(String verifyPhone);

        void onLoginNewDevice();

        void onLoginNewDeviceH5();

        void onLoginProtect(String code);

        void onLoginSlideVerification(String code);

        void onLoginVcode(String validatorImage);

        void onP00223(CheckEnvResult checkEnvResult);
    }

    interface Presenter {
        void login(String areaCode, String account, String password);

        void loginWithSlideToken(String areaCode, String account, String password, String token);
    }
}
