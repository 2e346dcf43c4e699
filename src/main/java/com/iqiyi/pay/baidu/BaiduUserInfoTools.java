/*
 * Static facade that passes every account, login, bind and init call straight to
 * PayBaiDuInfoUtils. The private constructor stops instantiation.
 */
package com.iqiyi.pay.baidu;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.utils.PayBaiDuInfoUtils;

public class BaiduUserInfoTools {
    private BaiduUserInfoTools() {
    }

    public static String getBduss() {
        return PayBaiDuInfoUtils.getBaiDuUss();
    }

    public static String getBduid() {
        return PayBaiDuInfoUtils.getBaiDuUid();
    }

    public static boolean isBaiduLogin() {
        return PayBaiDuInfoUtils.isBaiDuLogin();
    }

    /**
     * Supplies the Parcelable account that BaiDuAPKHelper.doPayMethodAPK puts into the launch
     * intent as the "account" extra.
     */
    public static Parcelable getBdAccount() {
        return PayBaiDuInfoUtils.getBaiDudAccount();
    }

    /**
     * Called from BaiDuAPKHelper.lightAPPOnResponse with the credentials returned after login.
     */
    public static void loginBaidu(String bduss, String uid, String displayName, String userName, final Context context) {
        PayBaiDuInfoUtils.loginBaiDu(bduss, uid, displayName, userName, context);
    }

    /**
     * 初始化百度SAPI
     */
    public static void initBaiduSapi() {
        PayBaiDuInfoUtils.initBaiDuSapi();
    }

    public static void bindBaidu(final PayCallback callback) {
        PayBaiDuInfoUtils.bindBaiDu(callback);
    }

    public static void toCustomLogin(String pageFrom, final PayCallback callback) {
        PayBaiDuInfoUtils.toCustomLogin(pageFrom, callback);
    }
}
