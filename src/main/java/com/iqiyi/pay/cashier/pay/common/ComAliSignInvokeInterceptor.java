package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.pay.interceptor.AbsAliSignInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * Starts Alipay contract (sign) pay for a common cashier order with the order content the pay
 * server returned.
 */
public class ComAliSignInvokeInterceptor extends AbsAliSignInvokeInterceptor {

	@Override
	protected String getOrderInfo(IPayInterceptor.IChain chain) {
		// Null when the chain isn't a CommonPay or no order data has been fetched yet.
		if (chain instanceof CommonPay) {
			CommonPay com = (CommonPay) chain;
			if (com.mCashierPayOrderData != null) {
				return com.mCashierPayOrderData.content;
			}
		}
		return null;
	}
}
