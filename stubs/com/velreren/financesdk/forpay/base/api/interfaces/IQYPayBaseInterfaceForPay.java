// Stand-in for the wallet (finance) SDK's host interface: the client, user and page values the SDK asks its host for.
package com.velreren.financesdk.forpay.base.api.interfaces;

import android.app.Activity;
import android.content.Context;

import com.velreren.financesdk.forpay.base.api.bean.QYPayWebviewBean;

public interface IQYPayBaseInterfaceForPay {

    String getPtid();

    String getUID();

    String getUserName();

    String getUserAuthCookie();

    String getAppId();

    String getAgentType();

    int getAppType();

    String getRSAKey();

    String getWeiXinAppId();

    String getQQAppId();

    boolean isDebug();

    void toRegisterPage(Context context, String userName, String serverName);

    String getClientCode();

    String getQiyiId();

    boolean getUserIsLogin();

    void loginUser(Activity context, boolean isSkipChangeUser);

    boolean isGoogleChannel();

    String getDfp();

    String getClientVersion();

    void bindPhone(Activity activity);

    void changePhone(Activity activity);

    String getUserPhone();

    void toWebview(Context context, QYPayWebviewBean webviewBean);
}
