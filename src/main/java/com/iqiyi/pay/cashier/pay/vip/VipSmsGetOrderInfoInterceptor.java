/*
 * Gets order data for an SMS VIP payment, skipping the request when the arguments already carry a
 * redirect URL. Without one, it builds the do-pay request, shows loading and stores any response
 * in mPayDoPayData. It advances only on code A00000 and fails with a step-two error otherwise. A
 * null argument makes intercept return without advancing or failing the chain. finish is empty,
 * since the step completes from its own branches.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class VipSmsGetOrderInfoInterceptor implements IPayInterceptor {

    @Override
    public void intercept(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        final IPayContext payContext = pay.getPayContext();
        final IPayView payView = payContext.getPayView();
        final DoPayParams params = pay.getArg();
        if (params == null) {
            return;
        }
        // When this branch is taken mPayDoPayData stays unset, so the SMS H5 step reads the URL
        // from the arguments, not from a response.
        if (!BaseCoreUtil.isEmpty(params.redirectUrl)) {
            //短信支付下发兜底跳转地址，不需要发送请求
            chain.process();
        } else {

            // get order info
            HttpRequest<PayDoPayData> httpRequest = VipPaymentRequestBuilder.buildVipDoPayRequest(payContext.getActivity(), pay.getArg());
            payView.showLoading(2);
            httpRequest.sendRequest(new INetworkCallback<PayDoPayData>() {
                @Override
                public void onResponse(PayDoPayData payDoPayData) {
                    payView.dismissLoading();
                    pay.mPayDoPayData = payDoPayData;
                    if (payDoPayData != null && "A00000".equals(payDoPayData.code)) {
                        chain.process();
                    } else {
                        onGetOrderError(payDoPayData, pay);
                    }
                }

                @Override
                public void onErrorResponse(Exception e) {
                    payView.dismissLoading();
                    chain.error(PayErrorInfo.stepTwoError()
                            .reportInfo("ErrorResponse")
                            .errorCode("ErrorResponse")
                            .errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_network_error))
                            .build());
                }
            });
        }
    }

    @Override
    public void finish(Object data) {
    }


    /**
     * Same mapping as the non-SMS order step: a null body gives ResponseNull. Otherwise the server
     * code is reported, and the server message is shown, or the local order-error text when the
     * message is empty.
     */
    private void onGetOrderError(PayDoPayData payDoPayData, VipPay chain) {
        PayErrorInfo.Builder builder = null;
        if(payDoPayData == null) {
            builder = PayErrorInfo.stepTwoError()
                    .reportInfo("ResponseNull")
                    .errorCode("ResponseNull");
        } else {
            builder = PayErrorInfo.stepTwoError()
                    .reportInfo(payDoPayData.code)
                    .errorCode(payDoPayData.code)
                    .errorCode(payDoPayData.code);
            builder.errorMsg(!BaseCoreUtil.isEmpty(payDoPayData.message) ? payDoPayData.message
                    : PayContextUtils.getStringFromContext(chain.getPayContext(), R.string.p_pay_getorder_error));
        }
        chain.error(builder.build());
    }

}
