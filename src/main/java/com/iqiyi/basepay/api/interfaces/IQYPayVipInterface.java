package com.iqiyi.basepay.api.interfaces;

import android.app.Activity;
import android.content.Context;

/**
 * The host's VIP user values and pages for the VIP cashier.
 */
public interface IQYPayVipInterface {

    String getUserIcon();

    int getUserLoginType();

    boolean isAllVisible();

    boolean isTwMode();

    boolean isVipSuspended();

    void toSuspendActivity();

    void updateUserInfoAfterPay();

    void toOnlineService(Activity act, String uid);

    void changeUser(Activity act);

    void loginByAuth();

    boolean isVipValid();

    String getBossPlatform();

    void toShare(Context context, String title, String content, String url, String posterUrl, String albumid, boolean isPlay);

    void registerUser(Activity context);
}
