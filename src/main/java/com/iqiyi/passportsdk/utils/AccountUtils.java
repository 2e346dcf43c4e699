package com.iqiyi.passportsdk.utils;

import app.passport.model.LoginInfoBean;

import java.util.List;

/** The login infos kept on this device (LoginUserStore). */
public class AccountUtils {

    public static List<LoginInfoBean> getSavedLoginInfos() {
        return LoginUserStore.getUserList();
    }

    public static void removeLoginInfo(String userId) {
        LoginUserStore.removeUser(userId);
    }
}
