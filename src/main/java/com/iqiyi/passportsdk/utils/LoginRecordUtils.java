package com.iqiyi.passportsdk.utils;

import app.passport.model.LoginInfoBean;

import java.util.List;

/** The login records kept on this device (LoginUserStore). */
public class LoginRecordUtils {

    public static List<LoginInfoBean> getLoginRecords() {
        return LoginUserStore.getUserList();
    }
}
