/*
 * Stops the chain with a step-one error and a localized prompt to install Alipay when Alipay is
 * not installed; otherwise passes control on to the next interceptor.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.PayContextUtils;

import org.velreren.android.video.pay.R;

public class AliPayInstallCheckInterceptor implements IPayInterceptor {

    @Override
    public void finish(Object obj) {

    }

    @Override
    public void intercept(IChain chain) {
        AbsInterceptorPay pay = (AbsInterceptorPay) chain;
        // The installed flag is checked using the payment activity.
        boolean result = AppInstallUtil.getAlipayInstalledFlag(pay.getPayContext().getActivity());
        if (!result) {
            // The error message is read from a string resource through the pay context.
            chain.error(PayErrorInfo.stepOneError().reportInfo("AliNotInstall").errorMsg(PayContextUtils.getStringFromContext(pay.getPayContext(), R.string.p_install_alipay_toast)).build());
        } else {
            chain.process();
        }
    }
}
