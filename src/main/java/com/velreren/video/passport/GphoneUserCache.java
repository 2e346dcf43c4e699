/*
 * Adapts the app's user record store to the passport SDK's UserCache. load returns the stored user
 * in full only when its status is LOGIN; otherwise it returns a fresh UserInfo carrying only
 * contact and display fields. save makes sure it runs on a thread with a Looper, then queues the
 * write as a background database task.
 */
package com.velreren.video.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.passportsdk.external.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;

public class GphoneUserCache implements UserCache {

    private UserRecordOperator mUserOp;

    public GphoneUserCache(Context context) {
        mUserOp = new UserRecordOperator(context);
    }

    @Override
    public UserInfo load() {
        UserInfo user = mUserOp.getLatestActiveUser();
        // For a logged-in user, the auth value is filled from the login response cookie when a
        // response is present; without one, the existing auth is left as is.
        if (user.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            if (user.getLoginResponse() != null) {
                user.setAuth(user.getLoginResponse().cookie_qencry);
            }
            return user;
        }

        //UserInfo里面保存着用户状态信息，直接返回可能导致用户手机号或邮箱没保存
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(user.getUserAccount());
        userInfo.setLastIcon(user.getLastIcon());
        userInfo.setAreaCode(user.getAreaCode());
        userInfo.setUserPhoneNum(user.getUserPhoneNum());
        userInfo.setUserEmail(user.getUserEmail());
        return userInfo;
    }

    @Override
    public void save(final UserInfo userInfo) {
        // A thread with no Looper has the save reposted to the main thread; threads with a Looper
        // call save_ directly.
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    save_(userInfo);
                }
            });
        } else {
            save_(userInfo);
        }
    }

    private void save_(final UserInfo userInfo) {
        // The write runs in the task's doInBackground, so save returns before the record is
        // stored.
        DbOperationWrapper.addDBTask(new AbstractTask(null) {
            @Override
            protected void doInBackground() {
                mUserOp.saveOrUpdate(userInfo);
            }
        });
    }
}
