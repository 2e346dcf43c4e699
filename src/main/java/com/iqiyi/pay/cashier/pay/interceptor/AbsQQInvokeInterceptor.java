/*
 * Sends a QQ payment request built by a subclass through the QQ open API, then reads the
 * PayResponse passed to finish. finish copies the return code and message into
 * mCashierPayOrderData when it is set. A successful response returns silently; any other result
 * stores step-three error info on the chain. finish itself never calls process or error.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public abstract class AbsQQInvokeInterceptor implements IPayInterceptor {
    protected IChain mChain;
    protected CashierPayOrderData mCashierPayOrderData;

    /**
     * For example, a retCode of -1 gives "QQ-1".
     */
    private String getMsg(PayResponse data) {
        return "QQ" + data.retCode;
    }

    protected abstract BaseApi createApi(IChain chain);

    /**
     * Error info is stored only when the chain is an AbsInterceptorPay.
     */
    private void setErrorInfo(PayErrorInfo errorInfo) {
        if (mChain instanceof AbsInterceptorPay) {
            ((AbsInterceptorPay) mChain).setInvokeThirdSdkErrorInfo(errorInfo);
        }
    }

    @Override
    public void finish(Object obj) {
        PayErrorInfo.Builder builder;
        // Any other object, null included, is reported as "QQFail".
        if (obj instanceof PayResponse) {
            PayResponse response = (PayResponse) obj;
            if (mCashierPayOrderData != null) {
                mCashierPayOrderData.errorCode = String.valueOf(response.retCode);
                mCashierPayOrderData.errorMsg = response.retMsg;
            }
            if (response.isSuccess()) {
                return;
            } else {
                builder = PayErrorInfo.stepThreeError().reportInfo(getMsg(response));
            }
        } else {
            builder = PayErrorInfo.stepThreeError().reportInfo("QQFail");
        }
        setErrorInfo(builder.build());
    }

    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        // The API is built from the app context held by QYPayManager and the configured QQ app id.
        IOpenApi api = OpenApiFactory.getInstance(QYPayManager.getInstance().mContext, PayBaseInfoUtils.getQQAppId());
        BaseApi baseApi = createApi(chain);
        // A null request or one whose checkParams returns false fails the chain with "QQNull" and
        // sends nothing.
        if (baseApi != null && baseApi.checkParams()) {
            api.execApi(baseApi);
        } else {
            chain.error(PayErrorInfo.stepThreeError().reportInfo("QQNull").build());
        }
    }
}
