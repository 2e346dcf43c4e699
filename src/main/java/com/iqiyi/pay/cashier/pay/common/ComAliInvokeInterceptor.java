/*
 * Sends a ping-back when the payment step starts and another when it ends, and supplies the order
 * string that AbsAliInvokeInterceptor passes on. Both ping-backs take the partner and partner
 * order number from a CommonPay chain's order data, and the platform from its CashierInfoParams
 * argument.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.app.Activity;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.cashier.pay.interceptor.AbsAliInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.commonpayment.pingback.CommonPayPingBack;
import com.iqiyi.pay.commonpayment.pingback.CommonPayPingBackHelper;

public class ComAliInvokeInterceptor extends AbsAliInvokeInterceptor {

	/**
	 * Builds one ping-back record and sends it. A null activity sends nothing, and any exception
	 * is only logged, so reporting cannot interrupt the payment flow.
	 */
	private void sendPingBack(Activity activity, String type, String partner, String order_code, String content, String platform) {
		if (activity != null) {
			try {
				CommonPayPingBackHelper helper = new CommonPayPingBackHelper();
				CommonPayPingBack backData = new CommonPayPingBack();
				backData.type = type;
				backData.partner = partner;
				backData.order_code = order_code;
				backData.content = content;
				backData.platform = platform;
				helper.sendPayPingback(activity, backData);
			} catch (Exception e) {
				DbLog.e(e);
			}
		}
	}

	@Override
	protected void onPayStarted(IPayInterceptor.IChain chain) {
		super.onPayStarted(chain);


		// Only a CommonPay chain carries the order data and arguments, so any other chain sends no
		// enter ping-back.
		if (chain instanceof CommonPay) {
			CommonPay com = (CommonPay) chain;
			sendPingBack(com.getPayContext().getActivity(), "enter", com.mCashierPayOrderData.partner, com.mCashierPayOrderData.partner_order_no, "", ((CashierInfoParams) com.getArg()).platform);

		}
	}

	@Override
	protected void onCommonPayEnded(IPayInterceptor.IChain chain) {
		super.onCommonPayEnded(chain);
		CommonPay com = (CommonPay) chain;
		// The exit ping-back sends the third-party result string as its content, while the enter
		// ping-back sends an empty string.
		sendPingBack(com.getPayContext().getActivity(), "exit", com.mCashierPayOrderData.partner, com.mCashierPayOrderData.partner_order_no,  com.getThirdPluginResult(), ((CashierInfoParams) com.getArg()).platform);
	}

	@Override
	protected String getOrderInfo(IPayInterceptor.IChain chain) {
		// Returns null when the chain is not a CommonPay or when no order data has been stored
		// yet.
		if (chain instanceof CommonPay) {
			CommonPay com = (CommonPay) chain;
			if (com.mCashierPayOrderData != null) {
				return com.mCashierPayOrderData.content;
			}
		}

		return null;
	}
}
