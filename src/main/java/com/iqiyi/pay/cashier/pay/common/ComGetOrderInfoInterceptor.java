/*
 * Fetches the order data for a CommonPay chain with the cashier order-submit request and decides
 * whether the chain may continue. A loading view is shown while the request runs and is dismissed
 * on every outcome. The response is stored on the chain as mCashierPayOrderData. First, fields
 * from the chain's CashierInfoParams are copied onto it, because the invoke and query interceptors
 * read these values from the order data.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComGetOrderInfoInterceptor implements IPayInterceptor {

	@Override
	public void intercept(final IChain chain) {
		final CommonPay pay = (CommonPay) chain;
		IPayContext payContext = pay.getPayContext();
		final IPayView payView = payContext.getPayView();
		final CashierInfoParams arg = pay.getArg();
		HttpRequest<CashierPayOrderData> request = CommonPaymentRequestBuilder.getCashierOrderSubmitReq(payContext.getActivity(), arg);

		payView.showLoading(2);
		request.sendRequest(new INetworkCallback<CashierPayOrderData>() {
			@Override
			public void onResponse(CashierPayOrderData cashierPayOrderData) {
				payView.dismissLoading();
				if (cashierPayOrderData != null) {
					// These fields are overwritten from the request arguments, so the invoke
					// interceptors see the caller's card, partner, fingerprint flag and platform.
					cashierPayOrderData.cardId = arg.cardId;
					cashierPayOrderData.partner = arg.partner;
					cashierPayOrderData.isFingerprintOpen = arg.isFingerprintOpen;
					cashierPayOrderData.platform = arg.platform;
					// Stored before the code check, so the chain keeps the order data even when
					// the server rejects the order.
					pay.mCashierPayOrderData = cashierPayOrderData;
					// Only SUC00000 continues; any other code fails step two with the server's
					// code and message.
					if ("SUC00000".equals(cashierPayOrderData.code)) {
						chain.process();
					} else {
						chain.error(PayErrorInfo.stepTwoError().reportInfo(cashierPayOrderData.code).errorCode(cashierPayOrderData.code)
								.errorMsg(cashierPayOrderData.message).build());
					}
				} else {
					chain.error(PayErrorInfo.stepTwoError().reportInfo("ResponseNull").errorCode("ResponseNull").build());
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				payView.dismissLoading();
				chain.error(PayErrorInfo.stepTwoError().reportInfo("ErrorResponse").errorCode("ErrorResponse").build());
			}
		});
	}

	/**
	 * Does nothing, because this step ends through process or error in the request callback.
	 */
	@Override
	public void finish(Object result) {
	}
}
