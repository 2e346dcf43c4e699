package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PBPingback;

/**
 * The passport's part in payments: the user's info is fetched again once a purchase is done, and
 * abnormal events of the pay and login flows are reported as pingbacks and kept in the passport
 * log.
 */
public class PayUserHelper {
    private static final String TAG = "PayUserHelper";
    private static final String URL = "http://msg.example/v5/alt/act?";

    /** A pay event that went wrong: sent as a block pingback of the page, with its seat. */
    public static void abnormalPingback(String type, String rpage, String block, String rseat, String paymentType) {
        PassportLog.getInstance().addLog(TAG + " abnormal type=" + type + " rpage=" + rpage + " block=" + block
                + " rseat=" + rseat + " payment=" + paymentType);
        PBPingback.pingback(URL, rpage, rseat, block, false);
    }

    /** The same, with the server's code and message and the event's source. */
    public static void abnormalPingback(String type, String rpage, String block, String rseat, String paymentType,
                                        String code, String msg, String source) {
        PassportLog.getInstance().addLog(TAG + " abnormal code=" + code + " msg=" + msg + " source=" + source);
        abnormalPingback(type, rpage, block, rseat, paymentType);
    }

    /** A purchase changes the VIP state: the user's info is fetched again and checked. */
    public static void updateUserInfoAfterPay() {
        PBLoginMgr.getInstance().updateUserInfoAndAuthentication(new RequestCallback() {
            @Override
            public void onSuccess() {
                PassportLog.d(TAG, "user info updated after pay");
            }

            @Override
            public void onFailed(String code, String msg) {
                PassportLog.d(TAG, "user info update after pay failed: %s %s", code, msg);
            }

            @Override
            public void onNetworkError() {
                PassportLog.d(TAG, "user info update after pay: network error");
            }
        });
    }
}
