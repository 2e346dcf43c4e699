/*
 * Ends the payment chain with a WXNotInstall step-one error, carrying the install-WeChat toast
 * text, when the WeChat install flag read for the pay context's activity is false; otherwise
 * passes control to the next step.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.weixin.WXInstallUtil;

import org.velreren.android.video.pay.R;

public class WXInstallCheckInterceptor implements IPayInterceptor {
    @Override
    public void intercept(IChain chain) {
        // The cast requires an AbsInterceptorPay, the type that exposes the pay context.
        AbsInterceptorPay iChain = (AbsInterceptorPay) chain;
        IPayContext payContext = iChain.getPayContext();
        boolean isInstall = WXInstallUtil.getWeixinInstalledFlag(payContext.getActivity());

        if (!isInstall) {
            chain.error(PayErrorInfo.stepOneError().reportInfo("WXNotInstall")
                    .errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_install_wx_toast))
                    .build());
        } else {
            chain.process();
        }
    }

    @Override
    public void finish(Object data) {

    }

}
