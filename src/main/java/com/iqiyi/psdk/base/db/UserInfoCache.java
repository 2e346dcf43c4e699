/*
 * Implements UserInfoProvider over the user table, with cacheFlag passed to each table read and
 * write. getUserInfo returns the stored login record when its status is LOGIN, and otherwise a
 * reduced copy holding only account and contact fields. setUserInfo writes twice: a queued job
 * stores a map copy in shared preferences through UserInfoSpStore, and a dispatched task calls
 * PBUserTable.saveOrUpdate. The same start timestamp goes to both writes.
 */
package com.iqiyi.psdk.base.db;

import android.os.Looper;

import com.iqiyi.passportsdk.model.UserInfo;

import passport.trace.LoginPingback;
import passport.trace.LoginTraceData;
import passport.settings.JobHelper;
import passport.settings.Logger2;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;
import app.passport.UserInfoProvider;

import java.util.HashMap;

public class UserInfoCache implements UserInfoProvider {
    /**
     * Set only by the constructor and passed unchanged to every PBUserTable read and write.
     */
    private boolean cacheFlag = false;

    public UserInfoCache() {
    }

    public UserInfoCache(boolean flag) {
        cacheFlag = flag;
    }

    @Override
    public UserInfo getUserInfo() {
        LoginPingback.sendPingback("psdk_db", "photlogin");
        UserInfo userInfo = PBUserTable.getLatestActiveUser(cacheFlag);
        // Logged-in users get the stored object itself, with auth copied from the login response's
        // cookie when a response is present.
        if (userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            Logger2.debug("PBUserCache-->", "user is login");
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null) {
                userInfo.setAuth(userInfo.getLoginResponse().cookie_qencry);
            }
            return userInfo;
        }
        Logger2.debug("PBUserCache-->", "user is logout");
        // A logged-out user gets a new object keeping account, last icon, area code, phone and
        // email, plus an empty LoginResponse, so the caller never sees a null login response on
        // this path.
        UserInfo samplifiedUserInfo = new UserInfo();
        samplifiedUserInfo.setUserAccount(userInfo.getUserAccount());
        samplifiedUserInfo.setLastIcon(userInfo.getLastIcon());
        samplifiedUserInfo.setAreaCode(userInfo.getAreaCode());
        samplifiedUserInfo.setUserPhoneNum(userInfo.getUserPhoneNum());
        samplifiedUserInfo.setUserEmail(userInfo.getUserEmail());
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        samplifiedUserInfo.setLoginResponse(loginResponse);
        // A set psdk login sign with a logged-out user means the last run ended logged in; this
        // records a DB error trace and a hot-login failure, then clears the sign so it is reported
        // only once.
        if (PassportPrefs.isPsdkLoginSign()) {
            LoginTraceData.getInstance().recordResult("DB_ERROR", "lastLogin_nowLogout", "psdk_db");
            LoginPingback.sendHotLoginFail("HotLogin");
            PassportPrefs.setPsdkLoginSign(false);
        }
        return samplifiedUserInfo;
    }

    @Override
    public void setUserInfo(final UserInfo userInfo) {
        // Taken before any write is queued and passed to both the log lines and saveOrUpdate.
        final long timeFlag = System.currentTimeMillis();
        Logger2.debug("PBUserCache-->", "save start time is " + timeFlag);
        if (userInfo != null) {
            // Only a non-null user is written to shared preferences; the job is added with a
            // second argument of 10000.
            JobHelper.addPriorityJob(() -> {
                HashMap<String, String> userInfoJson = PBUserTable.userInfoToMap(userInfo);
                Logger2.debug("PBUserCache-->", "save sp now and time is " + timeFlag);
                UserInfoSpStore.saveUserInfo(userInfoJson);
            }, 10000);
        }
        // A thread without a Looper hands the dispatch to the main handler; otherwise it
        // dispatches directly. The table save runs even when userInfo is null, unlike the
        // preferences job above.
        if (Looper.myLooper() == null) { // 当前线程无Looper
            PassportUtils.mainHandler.post(() -> saveUserInfoAsync(userInfo, timeFlag));
        } else { // 当前线程有Looper
            saveUserInfoAsync(userInfo, timeFlag);
        }
    }

    // 异步保存用户信息
    private void saveUserInfoAsync(UserInfo userInfo, long timeFlag) {
        task.TaskDispatcher.dispatch(new task.BaseTask(null) {
            @Override
            protected void doTask() {
                PBUserTable.saveOrUpdate(userInfo, cacheFlag, timeFlag);
            }
        });
    }
}
