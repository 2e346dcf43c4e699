/*
 * Polls the passport user-info endpoint every two seconds until the current user is a gold or
 * platinum VIP, or until the timeout passes. A Timer thread calls getVipState, which refreshes the
 * user from the cookie_qencry of the current login. On a VIP result it calls
 * AccountObserver.notifyUserInfoChanged and stops both the timer and the pending timeout.
 * startGetVipStateTimer must come first; the stop can come from success, the timeout runnable or
 * outside callers.
 */
package com.iqiyi.pay.qrcode.controller;

import android.os.Handler;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.pay.qrcode.api.QRCodePassportApi;
import com.iqiyi.pay.qrcode.model.PersonalInfo;
import com.iqiyi.pay.qrcode.utils.AccountObserver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：轮询
 */

public class PollingTask {

    /**
     * Set while a user-info request is in flight, so that timer ticks arriving before its callback
     * are skipped instead of stacking requests.
     */
    private boolean isExcuteGetVipState = false;
    private Timer mGetVipStateTimer;
    private long mTimeOut;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this task, and that thread needs a Looper.
     */
    Handler mHandler = new Handler();

    public PollingTask(long mTimeOut) {
        this.mTimeOut = mTimeOut;
    }

    private void getVipState() {
        try {
            if (isExcuteGetVipState) {
                return;
            }
            isExcuteGetVipState = true;
            UserInfo userinfo = Passport.getCurrentUser();
            if (userinfo == null) {
                return;
            }
            String cookie_qencry = "";
            if (userinfo.getLoginResponse() != null) {
                cookie_qencry = userinfo.getLoginResponse().cookie_qencry;
            }
            if (TextUtils.isEmpty(cookie_qencry)) {
                return;
            }

            final String cookie = cookie_qencry;
            QRCodePassportApi.getPersonalInfo(cookie, new ICallback<PersonalInfo>() {
                @Override
                public void onSuccess(PersonalInfo personalInfo) {
                    try {
                        // A00000 is the reply code treated as success; only then is the reply
                        // applied to the user via onGetUserInfo before the VIP level is checked.
                        if (personalInfo != null && "A00000".equals(personalInfo.code)) {//接口请求成功
                            personalInfo.onGetUserInfo(cookie);
                            if (personalInfo.vipInfo != null) {//支付成功
                                if (PassportUtil.isHuangjinVip() || PassportUtil.isBaijinVip()) {
                                    AccountObserver.notifyUserInfoChanged();
                                    // Stopping here also removes the pending timeout runnable,
                                    // since polling has already reached its goal.
                                    stopGetVipStateTimer();
                                    mHandler.removeCallbacks(stopTimerTask);
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isExcuteGetVipState = false;
                }

                @Override
                public void onFailed(Object o) {
                    isExcuteGetVipState = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启 轮询任务
     */
    public void startGetVipStateTimer() {
        try {
            mGetVipStateTimer = new Timer();
            // The first tick runs at once, then one every 2000 ms on the Timer's own thread, not
            // on mHandler's thread.
            mGetVipStateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getVipState();
                }
            }, 0, 2000);

            mHandler.postDelayed(stopTimerTask, mTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止 轮询任务
     */
    public void stopGetVipStateTimer() {
        try {
            if (mGetVipStateTimer != null) {
                mGetVipStateTimer.cancel();
                mGetVipStateTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable stopTimerTask = new Runnable() {
        @Override
        public void run() {
            stopGetVipStateTimer();
        }
    };
}
