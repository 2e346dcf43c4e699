/*
 * Lets the payment chain continue only for a logged-in user; otherwise it ends the chain with a
 * NotLogin step-one error carrying the login toast text from the chain's pay context.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.PayContextUtils;

import org.velreren.android.video.pay.R;

public class LoginCheckInterceptor implements IPayInterceptor {

    /**
     * Cached by intercept before getErrorMsg runs, because that message lookup needs the chain's
     * pay context.
     */
    private AbsInterceptorPay mChain;

    @Override
    public void intercept(IChain chain) {
        this.mChain = (AbsInterceptorPay) chain;
        if (UserInfoTools.getUserIsLogin()) {
            chain.process();
        } else {
            chain.error(PayErrorInfo.stepOneError()
                    .errorCode("NotLogin")
                    .reportInfo("NotLogin")
                    .errorMsg(getErrorMsg())
                    .build());
        }
    }

    @Override
    public void finish(Object data) {

    }

    private String getErrorMsg() {
        return PayContextUtils.getStringFromContext(this.mChain.getPayContext(), R.string.p_login_toast);
    }
}
