/*
 * Fallback payment that never runs: pay() only logs and reports an error with null error info, and
 * isRunning() is always false.
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.basepay.log.DbLog;

public class EmptyPay implements IPay {
	private static final String TAG = "EmptyPay";

	@Override
	public void clear() {
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void pay(Object arg, IPayCallback callback) {
		DbLog.i(TAG, "this is a EmptyPay");
		if (callback != null) {
			callback.onActionError(arg, null);
		}
	}

	@Override
	public void reInvoke(Object data) {
	}
}
