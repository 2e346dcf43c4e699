package com.iqiyi.passportsdk.utils;

import app.passport.model.LoginInfoBean;

import java.util.List;

/** The accounts kept on this device (LoginUserStore). */
public class LocalAccountUtils {

    public static List<LoginInfoBean> getLocalAccounts() {
        return LoginUserStore.getUserList();
    }
}
