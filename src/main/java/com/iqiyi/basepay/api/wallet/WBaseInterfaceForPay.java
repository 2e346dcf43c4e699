/*
 * Adapts the finance SDK's IQYPayBaseInterfaceForPay contract to this module's PayBaseInfoUtils.
 * Through it the SDK reads user, app and device details and starts login, phone binding,
 * registration and webview pages in the host. Nearly every method is a one-line delegation with
 * the same arguments and result. The only translation is in toWebview, which turns the SDK's
 * webview bean into the basepay bean type. The class holds no state, so any number of instances
 * behave the same.
 */
package com.iqiyi.basepay.api.wallet;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.base.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayBaseInterfaceForPay;

public class WBaseInterfaceForPay implements IQYPayBaseInterfaceForPay {
    @Override
    public String getPtid() {
        return PayBaseInfoUtils.getPtid();
    }

    @Override
    public String getUID() {
        return PayBaseInfoUtils.getUID();
    }

    @Override
    public String getUserName() {
        return PayBaseInfoUtils.getUserName();
    }

    @Override
    public String getUserAuthCookie() {
        return PayBaseInfoUtils.getUserAuthCookie();
    }

    @Override
    public String getAppId() {
        return PayBaseInfoUtils.getAppId();
    }

    @Override
    public String getAgentType() {
        return PayBaseInfoUtils.getAgentType();
    }

    @Override
    public int getAppType() {
        return PayBaseInfoUtils.getAppType();
    }

    @Override
    public String getRSAKey() {
        return PayBaseInfoUtils.getRSAKey();
    }

    @Override
    public String getWeiXinAppId() {
        return PayBaseInfoUtils.getWeiXinAppId();
    }

    @Override
    public String getQQAppId() {
        return PayBaseInfoUtils.getQQAppId();
    }

    @Override
    public boolean isDebug() {
        return PayBaseInfoUtils.isDebug();
    }

    @Override
    public void toRegisterPage(Context context, String userName, String serverName) {
        PayBaseInfoUtils.toRegisterPage(context, userName, serverName);
    }

    @Override
    public String getClientCode() {
        return PayBaseInfoUtils.getClientCode();
    }

    @Override
    public String getQiyiId() {
        return PayBaseInfoUtils.getQiyiId();
    }

    @Override
    public boolean getUserIsLogin() {
        return PayBaseInfoUtils.getUserIsLogin();
    }

    @Override
    public void loginUser(Activity context, boolean isSkipChangeUser) {
        PayBaseInfoUtils.loginUser(context, isSkipChangeUser);
    }

    @Override
    public boolean isGoogleChannel() {
        return PayBaseInfoUtils.isGoogleChannel();
    }

    @Override
    public String getDfp() {
        return PayBaseInfoUtils.getDfp();
    }

    @Override
    public String getClientVersion() {
        return PayBaseInfoUtils.getClientVersion();
    }

    @Override
    public void bindPhone(Activity activity) {
        PayBaseInfoUtils.bindPhone(activity);
    }

    @Override
    public void changePhone(Activity activity) {
        PayBaseInfoUtils.changePhone(activity);
    }

    @Override
    public String getUserPhone() {
        return PayBaseInfoUtils.getUserPhone();
    }

    /**
     * The SDK and basepay each define a QYPayWebviewBean. The parameter is the SDK type, and the
     * fully qualified name below selects the basepay one.
     */
    @Override
    public void toWebview(Context context, QYPayWebviewBean pridaViaInfo) {
        // A null bean opens nothing; returning early also avoids dereferencing it while its fields
        // are copied.
        if(pridaViaInfo == null) {
            return;
        }

        // Copies exactly five values: the url, the title, and the loan, more-options and
        // credit-card flags. Any other field of the SDK bean is not carried over to the basepay
        // bean.
        PayBaseInfoUtils.toWebview(context, new com.iqiyi.basepay.api.bean.QYPayWebviewBean.Builder()
                .setUrl(pridaViaInfo.getUrl())
                .setTitle(pridaViaInfo.getTitle())
                .setLoan(pridaViaInfo.isLoan())
                .setHaveMoreOpts(pridaViaInfo.isHaveMoreOpts())
                .setCreditCard(pridaViaInfo.isCreditCard())
                .build());
    }
}
