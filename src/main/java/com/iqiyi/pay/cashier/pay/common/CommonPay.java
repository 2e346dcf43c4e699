/*
 * Holds the state shared by the common cashier interceptors: the CashierInfoParams argument, the
 * order data from the order-info step and the query result. It also fills report records from the
 * argument and picks which order code to use.
 */
package com.iqiyi.pay.cashier.pay.common;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class CommonPay extends AbsInterceptorPay<CashierInfoParams, CashierPayResultInternal> {

	public CommonPay(IPayContext context) {
		super(context);
	}

	@Override
	protected void onReport(@NonNull ReportInfo info) {
		super.onReport(info);

		CashierInfoParams arg = getArg();
		// Without an argument, the report keeps only what the parent filled in.
		if (arg == null) {
			return;
		}
		info.cash = arg.cashierType;
		// An empty cashierType is reported as "common".
		if (BaseCoreUtil.isEmpty(info.cash)) {
			info.cash = "common";
		}
		info.partner = arg.partner;
		info.payType = arg.pay_type;
	}


	/**
	 * Public and written by ComGetOrderInfoInterceptor; the invoke and query interceptors read it
	 * directly, and it stays null until that request returns data.
	 */
	public CashierPayOrderData mCashierPayOrderData;

	/**
	 * Returns the first non-empty value of pay_center_order_code, order_code and partner_order_no,
	 * or "" if all are empty. For example, an empty pay_center_order_code with order_code "A1"
	 * gives "A1".
	 */
	public String getCurOrderCode(CashierPayOrderData mCashierPayOrderData) {
		if (!BaseCoreUtil.isEmpty(mCashierPayOrderData.pay_center_order_code)) {
			return mCashierPayOrderData.pay_center_order_code;
		} else if (!BaseCoreUtil.isEmpty(mCashierPayOrderData.order_code)) {
			return mCashierPayOrderData.order_code;
		} else if (!BaseCoreUtil.isEmpty(mCashierPayOrderData.partner_order_no)) {
			return mCashierPayOrderData.partner_order_no;
		} else {
			return "";
		}
	}

}
