package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.login.LoginManager;

/** The login step that an sms login continues. */
public class PassportSdk {

    /** The token of the login in progress (LoginManager), sent with the sms login. */
    public static String getLoginOption() {
        return LoginManager.getInstance().getLoginToken();
    }
}
