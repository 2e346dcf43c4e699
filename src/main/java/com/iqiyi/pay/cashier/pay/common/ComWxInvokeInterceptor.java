/*
 * Builds the WeChat open-SDK request for a CommonPay chain from its order data. When constructed
 * with isSign true, it builds a web-view request that opens the signing URL. Otherwise it builds a
 * payment request filled from the prepay fields. Without order data, an empty request of the same
 * kind is returned.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.pay.PayCenter;
import com.iqiyi.pay.cashier.pay.interceptor.AbsWXInvokeInterceptor;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class ComWxInvokeInterceptor extends AbsWXInvokeInterceptor {
	private boolean mIsSign;

	public ComWxInvokeInterceptor(boolean isSign) {
		mIsSign = isSign;
	}

	@Override
	protected BaseReq createRequest(IPayInterceptor.IChain chain) {
		CommonPay payWx = (CommonPay) chain;
		if (payWx != null) {
			mCashierPayOrderData = payWx.mCashierPayOrderData;
			if (mCashierPayOrderData != null) {
				if (mIsSign) {
					OpenWebview.Req req = new OpenWebview.Req();
					req.url = mCashierPayOrderData.wxsign_url;
					// Only the sign path stores the order data in PayCenter; the payment path does
					// not.
					PayCenter.setReInvokeData(mCashierPayOrderData);
					return req;
				} else {
					PayReq wxReq = new PayReq();
					wxReq.appId = mCashierPayOrderData.appid;
					wxReq.partnerId = mCashierPayOrderData.partnerid;
					wxReq.prepayId = mCashierPayOrderData.prepayid;
					wxReq.nonceStr = mCashierPayOrderData.noncestr;
					wxReq.timeStamp = mCashierPayOrderData.timestamp;
					wxReq.packageValue = mCashierPayOrderData.mpackage;
					wxReq.sign = mCashierPayOrderData.sign;
					// extData carries the order code picked by CommonPay.getCurOrderCode.
					wxReq.extData = payWx.getCurOrderCode(mCashierPayOrderData);
					return wxReq;
				}
			}
		}
		if (mIsSign) {
			return new OpenWebview.Req();
		} else {
			return new PayReq();
		}
	}
}
