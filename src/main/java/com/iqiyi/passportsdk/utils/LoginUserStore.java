package com.iqiyi.passportsdk.utils;

import app.passport.model.LoginInfoBean;

import java.util.List;

import passport.settings.SwitchLoginHelper;

/**
 * The accounts kept on this device for a login without verification: the records of
 * SwitchLoginHelper, newest first.
 */
public class LoginUserStore {

    public static List<LoginInfoBean> getUserList() {
        return SwitchLoginHelper.SwitchRecordStore.getSortedRecords();
    }

    public static void removeUser(String userId) {
        SwitchLoginHelper.SwitchRecordStore.removeRecord(userId);
    }
}
