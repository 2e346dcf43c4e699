package com.iqiyi.basepay.api.interfaces;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basepay.api.PayCallback;

/**
 * The host's third-party (Baidu) account for the pay module: binding, sign-in and its tokens.
 */
public interface IQYPayBaiDuInterface {

    void bindBaiDu(PayCallback payCallback);

    String getBaiDuUid();

    String getBaiDuUss();

    Parcelable getBaiDudAccount();

    boolean hasInstallBaiDuSdk(Context context);

    void initBaiDuSapi();

    boolean isBaiDuLogin();

    void loginBaiDu(String displayname, String userName, String phone, String userToken, Context context);

    void toCustomLogin(String from, PayCallback payCallback);
}
