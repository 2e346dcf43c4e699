/*
 * Builds the QQ wallet PayApi from a CommonPay chain's order data and maps the wallet's
 * BaseResponse to the chain's next step. createApi fills the request from the fields stored by the
 * order-info step. finish runs the parent's finish first and then reads the response. Code 0
 * continues the chain and -1 fails it. Any other code continues it too, and every non-zero code is
 * sent as an error-code record.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.text.TextUtils;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.errorCode.PayErrorCodeBean;
import com.iqiyi.basepay.errorCode.PaySendErrorCodeUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.AbsQQInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class ComQQInvokeInterceptor extends AbsQQInvokeInterceptor {

	/**
	 * Static, so one counter is shared by all instances and rises by one per request built. The
	 * first request sends "1", the next "2", and so on.
	 */
	private static int serialNumber = 1;

	@Override
	protected BaseApi createApi(IPayInterceptor.IChain chain) {
		PayApi payApi = new PayApi();
		CommonPay comq = (CommonPay) chain;
		if (comq != null) {
			mCashierPayOrderData = comq.mCashierPayOrderData;
			if (mCashierPayOrderData != null) {
				payApi.appId = mCashierPayOrderData.appid;
				payApi.tokenId = mCashierPayOrderData.prepayid;
				payApi.serialNumber = Integer.toString(serialNumber++);
				payApi.nonce = mCashierPayOrderData.noncestr;
				payApi.timeStamp = ParseUtil.parseLong(mCashierPayOrderData.timestamp, 0L);
				payApi.sig = mCashierPayOrderData.sign;
				payApi.bargainorId = mCashierPayOrderData.partnerid;
				// The callback scheme is the host app's package name plus ".qwallet", so package
				// a.b gives a.b.qwallet.
				payApi.callbackScheme = QYPayManager.getInstance().mContext.getPackageName() + ".qwallet";
				payApi.sigType = mCashierPayOrderData.signType;
			}
		}
		// Without order data, an empty PayApi is returned.
		return payApi;
	}

	@Override
	public void finish(Object result) {
		super.finish(result);
		if (result instanceof BaseResponse) {
			BaseResponse res = (BaseResponse) result;
			// retCode is compared as a string, so 0 continues, -1 fails step three, and any other
			// value, such as -2, continues to the result query.
			String retCode = String.valueOf(res.retCode);
			String retMsg = res.retMsg;
			if (TextUtils.equals(retCode, "0")) {
				mChain.process();
			} else {
				if (TextUtils.equals(retCode, "-1")) {
					mChain.error(PayErrorInfo.stepThreeError().errorCode(retCode).errorMsg(retMsg).build());
				} else {
					mChain.process();
				}
				// Non-zero codes are reported only when the chain is a CommonPay; partner, order
				// code and platform are added only when order data exists.
				PayErrorCodeBean bean = new PayErrorCodeBean(retCode, retMsg);
				if (mChain instanceof CommonPay) {
					if (((CommonPay) mChain).mCashierPayOrderData != null) {
						CashierPayOrderData data = ((CommonPay) mChain).mCashierPayOrderData;
						bean.setPartner(data.partner);
						bean.setOrderCode(((CommonPay) mChain).getCurOrderCode(data));
						bean.setPlatform(data.platform);
					}
					PaySendErrorCodeUtil.sendErrorCode(bean);
				}

			}
		}

	}
}
