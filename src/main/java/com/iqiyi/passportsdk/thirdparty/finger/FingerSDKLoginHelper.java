/*
 * Decides whether fingerprint login or payment can be offered, and forwards fingerprint setup,
 * login, confirmation and logout to RegisterManager. Most forwarding methods choose a fido type
 * from RegisterManager.isFidoEnable: 1 when it is on, 2 when it is off. The checks read the login
 * state, the current or logged-out user's uid and phone, and device support from the parent
 * helper. checkSupportFingerType turns fingerprint login off through resetFingerLogin. It sends a
 * pingback for most reasons and asks RegisterManager to query the verify type at most once per
 * seven days.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.utils.PBFingerSDKLoginHelper;

/**
 * 指纹相关的工具类
 */
public class FingerSDKLoginHelper extends PBFingerSDKLoginHelper {

    /**
     * In-memory time of the last background recheck that checkFingerSupportPay posted; it starts
     * at 0 and is not persisted.
     */
    private static long lastCheckTime;
    public static final String TAG = "FingerSDKLoginHelper-->";

    private static void callbackForFailed(RequestCallback cb, String code, String msg) {
        if (cb != null) {
            cb.onFailed(code, msg);
        }
    }

    /**
     * 检查是否可以引导用户开通指纹
     */
    public static boolean checkCanGuideRegisterFigner() {
        boolean supportFido = checkSupportFidoOrKeystore();
        boolean phoneNumEmpty = PsdkUtils.isEmpty(PassportUtil.getUserPhone());
        return supportFido && !phoneNumEmpty;
    }

    /**
     * 检查固件是否支持快速支付
     */
    public static boolean checkFingerSupportPay() {
        boolean isUserLogin = PL.isLogin();
        boolean phoneIsEmpty;
        // Checks run in the order login, uid, phone, and the first failure returns false without
        // checking the device or posting anything.
        if (!isUserLogin) {
            PassportLog.d(TAG, " user is logout, so return");
            return false;
        }
        boolean uidIsEmpty = PsdkUtils.isEmpty(PassportUtil.getUserId());
        if (uidIsEmpty) {
            PassportLog.d(TAG, "user uerId is empty, so return");
            return false;
        }
        phoneIsEmpty = PsdkUtils.isEmpty(PassportUtil.getUserPhone());
        if (phoneIsEmpty) {
            PassportLog.d(TAG, "user phone is empty , so return");
            return false;
        }

        // Uses the parent's overload with false; the background recheck below calls the
        // no-argument form.
        boolean deviceSupportFingerPay = checkSupportFidoOrKeystore(false);

        if (!deviceSupportFingerPay) {
            // A recheck is posted at most once per 60,000 ms: with lastCheckTime 0 and now 90,000
            // it posts and stores 90,000, and a call at 120,000 skips it. The method still returns
            // this synchronous result.
            long now = System.currentTimeMillis();
            if (now - lastCheckTime > 1000 * 60) {
                lastCheckTime = now;
                PL.basecore().asyncPost(new Runnable() {
                    @Override
                    public void run() {
                        if (!checkSupportFidoOrKeystore()) {
                            checkSupportFingerType();
                        }
                    }
                });
            }
        }

        PassportLog.d(TAG, "user support fido result : " + deviceSupportFingerPay);
        return deviceSupportFingerPay;
    }

    /**
     * 检查上次登录用户的 uid 和手机号是否存在
     */
    public static boolean checkLastuserUidAndPhoneNum() {
        // Uses the values kept for the user who logged out; an empty uid returns false before the
        // phone is read.
        String lastUserUid = PassportUtil.getLastUserIdWhenLogout();
        boolean isUidEmpty = TextUtils.isEmpty(lastUserUid);

        if (isUidEmpty) {
            PassportLog.d(TAG, "uid is null , so return");
            return false;
        }

        String lastUserPhoneNum = PassportUtil.getUserPhoneWhenLogout();
        boolean isPhoneNumEmpty = TextUtils.isEmpty(lastUserPhoneNum);

        if (isPhoneNumEmpty) {
            PassportLog.d(TAG, "lastUserPhoneNum is null , so return");
            return false;
        }

        PassportLog.d(TAG, "lastUser uid and phoneNum is valiable");
        return true;

    }

    public static void guideRegisterLoginFinger(String deviceInfo, RequestCallback callback) {
        int fidoType = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        RegisterManager.getInstance().preSetFinger(deviceInfo, fidoType, callback);
    }

    /**
     * 检查设备支持的指纹验证类型，条件不满足时关闭指纹登录
     */
    public static void checkSupportFingerType() {

        // Each check below stops the method at its first failure.
        boolean phoneSupportFigner = checkPhoneSupportFinger();
        if (!phoneSupportFigner) {
            PassportLog.d(TAG, "phone not support finger");
            return;
        }

        boolean enable = PL.client().sdkLogin().isPassportPluginEnable();
        if (!enable) {
            //非PL用户上传指纹结果
            long lastCheckPlugin = PassportSpUtils.getLastCheckPassportPluginTime();

            // A stored time of 0 is replaced with now and sends nothing; once a nonzero time is
            // over 604,800,000 ms (seven days) old, pingback "2" is sent on each call reaching
            // here, since this branch writes nothing then.
            if (lastCheckPlugin == 0) {
                PassportSpUtils.setLastCheckPassportPluginInstalledTime(System.currentTimeMillis());
            } else {
                if (System.currentTimeMillis() - lastCheckPlugin > 1000 * 60 * 60 * 24 * 7) {
                    PassportPingback.sendFingerPingback("2");
                }
            }

            resetFingerLogin();
            PassportLog.d(TAG, "finger_login_disable bacause of PL plugin not installed");
            return;
        }

        boolean isRoot = PsdkUtils.isJailBreak();
        if (isRoot) {
            resetFingerLogin();
            PassportPingback.sendFingerPingback("4");
            PassportLog.d(TAG, "root device cant open finger login");
            return;
        }

        boolean fingerLoginEnable = PassportSpUtils.isFingerLoginEnable();
        if (!fingerLoginEnable) {
            resetFingerLogin();
            PassportPingback.sendFingerPingback("6");
            PassportLog.d(TAG, "finger_login_enable switch off");
            return;
        }

        // This local shadows the static field and holds the persisted finger check time; a stored
        // 0 gives a gap far above seven days, so the query runs. A check three days ago gives
        // about 259,200,000 ms, below the limit, so nothing is queried.
        long lastCheckTime = PassportSpUtils.getLastCheckFingerTime();
        long gap = System.currentTimeMillis() - lastCheckTime;
        long sevenDayLong = 1000 * 60 * 60 * 24 * 7;
        if (gap < sevenDayLong) {
            PassportLog.d(TAG, "check time is in 7 * 24 hours, so not check again");
            return;
        }

        RegisterManager.getInstance().queryServerAndLocalFingerVerifyType();
    }


    public static boolean isShowFingerDialogAlready() {
        // Defaults to true when nothing has been saved under this key.
        return PL.basecore().getValue("FINGER_AUTO_SHOW_DIALOG", true, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void saveShowFingerDialogAlready(boolean isShow) {
        PL.basecore().saveKeyValue("FINGER_AUTO_SHOW_DIALOG", isShow, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static void preFingerForPay(String deviceId, RequestCallback callback) {
        // With fido off, the callback (if any) gets an empty code and message and no request is
        // made.
        if (!RegisterManager.getInstance().isFidoEnable()) {
            callbackForFailed(callback, "", "");
            return;
        }
        RegisterManager.getInstance().preSetFinger(deviceId, 1, 2, callback);
    }

    /**
     * 设置指纹登录
     */
    public static void setLoginFinger(String deviceId, int hasSetFinger, RequestCallback callback) {
        int fidoEnable = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        // hasSetFinger 2 forces type 1: with fido off, hasSetFinger 2 gives 1 and any other value
        // gives 2.
        int fidoType = hasSetFinger == 2 ? 1 : fidoEnable;
        RegisterManager.getInstance().setLoginFinger(fidoType, deviceId, hasSetFinger, callback);
    }

    /**
     * 关闭指纹登录
     */
    public static void logoutFinger(RequestCallback callback) {

        boolean isDeviceSupportFigner = checkSupportFidoOrKeystore();
        boolean isFingerEnable = RegisterManager.getInstance().isFidoEnable(); //fido 是否开启

        // Without device support the callback gets a null code and "finger_enable_false"; a null
        // callback gets nothing.
        if (isDeviceSupportFigner) {
            int fidoType = isFingerEnable ? 1 : 2;
            RegisterManager.getInstance().logoutFinger(fidoType, callback);
        } else if (callback != null) {
            callback.onFailed(null, "finger_enable_false");
        }
    }

    /**
     * 请求指纹登录 by uid and phoneNum
     */
    public static void requestFingerLogin(String uid, String phoneNum, RequestCallback cb) {
        int fidoType = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        RegisterManager.getInstance().requestFingerLogin(uid, phoneNum, fidoType, cb);
    }

    /**
     * 确认指纹登录
     */
    public static void confirmFingerLogin(String deviceInfo, String userPhoneNum, RequestCallback callback) {
        int fidoType = RegisterManager.getInstance().isFidoEnable() ? 1 : 2;
        // The uid is the one kept at logout, not a parameter.
        String uid = PassportUtil.getLastUserIdWhenLogout();
        RegisterManager.getInstance().confirmFingerLogin(deviceInfo, uid, fidoType, userPhoneNum, callback);
    }

    /**
     * 检查设备是否可以开启指纹登录
     * 检查 lastUid 和 last phoneNum 是否为空，以及指纹是否有效
     */
    public static boolean matchFingerLogin() {
        // Returns false at the first failing check: device support, last uid, last phone, then the
        // parent's availability sign.
        if (!checkSupportFidoOrKeystore()) {
            PassportLog.d(TAG, "requestFingerLogin not enable ");
            return false;
        }
        if (TextUtils.isEmpty(PassportUtil.getLastUserIdWhenLogout())) {
            PassportLog.d(TAG, "uid is null , so return");
            return false;
        }
        if (TextUtils.isEmpty(PassportUtil.getUserPhoneWhenLogout())) {
            PassportLog.d(TAG, "lastUserPhoneNum is null , so return");
            return false;
        }

        if (!getFingerLoginAvailableSign()) {
            PassportLog.d(TAG, "current finger is not useful");
            return false;
        }


        return true;
    }
}
