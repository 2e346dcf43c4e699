package com.iqiyi.passportsdk.thirdparty;

/**
 * The third-party login page and its presenter.
 */
public interface ThirdLoginContract {

    interface View extends ThirdLoginView {
    }

    interface Presenter {
        /** Logs in with the answer of the third-party sign-in of type. */
        void thirdpartyLogin(int type, String token, String openId, String desc, String picUrl);

        /** Logs in with the token of the phone carrier's sign-in. */
        void doMobileSdkLogin(String token);
    }
}
