/*
 * VipPay variant for in-app billing that holds the current Purchase and a skip-launch-flow flag,
 * which its callers set and clear.
 */
package com.iqiyi.pay.cashier.pay;

import android.text.TextUtils;

import com.iqiyi.pay.cashier.pay.vip.VipPay;
import com.iqiyi.pay.iab.Purchase;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

public class GooglePay extends VipPay {

	private boolean mSkipLaunchFlow = false;

	public Purchase mCurrentPurchase;

	public GooglePay(IPayContext payContext, String redirectUrl) {
		super(payContext, redirectUrl);
	}

	public boolean isSkipLaunchFlow() {
		return mSkipLaunchFlow;
	}

	public void refreshPayParams(Purchase purchase) {
		// When the purchase SKU differs from the argument's appId, the SKU becomes the appId and
		// the amount is set to 0; the argument must be a DoPayParams.
		if (purchase != null && !TextUtils.equals(purchase.getSku(), ((DoPayParams) getArg()).appId)) {
			((DoPayParams) getArg()).appId = purchase.getSku();
			((DoPayParams) getArg()).amount = 0;
		}
	}

	public void resetSkipLaunchFlowStat() {
		mSkipLaunchFlow = false;
	}

	public void skipLaunchFlow() {
		mSkipLaunchFlow = true;
	}
}
