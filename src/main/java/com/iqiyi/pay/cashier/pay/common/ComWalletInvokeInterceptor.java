/*
 * Gives the wallet invoke step its balance page data, taken from the payData field of a CommonPay
 * chain's order data. Any other chain, or missing order data, gets null, and finish does nothing.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.pay.interceptor.AbsWalletInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public class ComWalletInvokeInterceptor extends AbsWalletInvokeInterceptor {

	@Override
	protected String getBalancePage(IPayInterceptor.IChain chain) {
		if (chain instanceof CommonPay) {
			CommonPay payWalle = (CommonPay) chain;
			if (payWalle.mCashierPayOrderData != null) {
				return payWalle.mCashierPayOrderData.payData;
			}
		}
		return null;
	}

	@Override
	public void finish(Object result) {
	}
}
