package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;

/**
 * The choice among the accounts of one phone: the page, its presenter and the answers the
 * presenter gets.
 */
public interface IMultiAccountContract {

    interface IView {
        void popSelectBox(MultiAccountResult result);

        void onSwitchLogin(String authcookie, String areaCode, String phone);
    }

    interface IPresenter {
        void loginbyAuth(String authcookie, RequestCallback callback);

        void switchAccount(String token);

        @SuppressWarnings("rawtypes")
        void verifyLogin(String areaCode, String phone, String smsCode, String token, ICallback callback);

        void disableTip();

        void isMultiAccount();
    }

    interface MultiAccountCallback {
        void onSatisfyMultiAccount(MultiAccountResult result);

        void onSwitchLogin(String authcookie, String areaCode, String phone);
    }
}
