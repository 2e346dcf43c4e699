package com.iqiyi.basepay.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;

/**
 * The host's base information for the pay module: client, device and user values, sign-in and
 * web pages.
 */
public interface IQYPayBaseInterface {

    void bindPhone(Activity activity);

    void changePhone(Activity activity);

    String getAgentType();

    String getAppId();

    int getAppType();

    String getClientCode();

    String getClientVersion();

    String getDfp();

    String getPtid();

    String getQQAppId();

    String getQiyiId();

    String getRSAKey();

    String getUID();

    String getUserAuthCookie();

    boolean getUserIsLogin();

    String getUserName();

    String getUserPhone();

    String getWeiXinAppId();

    boolean isDebug();

    boolean isGoogleChannel();

    void loginUser(Activity activity, boolean fromLogin);

    void toRegisterPage(Context context, String phone, String psw);

    void toWebview(Context context, QYPayWebviewBean payWebviewBean);
}
