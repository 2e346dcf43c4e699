/*
 * Shared base for payment fragments: it builds cashier request parameters from the fragment's URI,
 * swaps the buy button with a Lottie loading view, and routes a finished payment. handlePayResult
 * sends a pingback for a CashierPayResultInternal result. It then either replaces the container
 * with a result fragment, or shows a toast and closes the host activity through setReturnData with
 * state 610001 and sub-state 0. Any other result closes the activity with no data. isAnimating is
 * set by showLoadingAnimation and cleared by hideLoadingAnimation.
 */
package com.iqiyi.pay.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.activity.QYCommonPayActivity;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeFragment;
import com.iqiyi.pay.qidou.fragments.QiDouRechargeResultFragment;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public abstract class CommonBaseFragment extends PayBaseFragment
{
	protected String partner = "";
	/**
	 * rpage, block and rseat are sent as s2, s3 and s4 in the success pingback and stay empty
	 * unless a subclass sets them.
	 */
	protected String rpage = "";
	protected String block = "";
	protected String rseat = "";
	protected String platform = "";

	protected boolean isAnimating = false;

	/**
	 * Returns null unless the arguments hold a URI whose scheme is exactly "iqiyi". The query
	 * values are copied as they are, so any missing parameter becomes null; str is used as the
	 * amount.
	 */
	protected CashierInfoParams createCashierInfoParams(String str)
	{
		CashierInfoParams cashier_info = null;
		Uri uri_data = PayUriDataUtils.getUriData(getArguments());
		if (null != uri_data &&
		    "iqiyi".equals(uri_data.getScheme()))
		{
			cashier_info = new CashierInfoParams();
			cashier_info.partner_order_no = uri_data.getQueryParameter("partner_order_no");
			cashier_info.partner = uri_data.getQueryParameter("partner");
			cashier_info.amount = str;
			cashier_info.platform = uri_data.getQueryParameter("platform");
			cashier_info.cashierType = uri_data.getQueryParameter("cashierType");
		}

		return cashier_info;
	}

	protected void showLoadingAnimation(TextView buy_btn, LottieAnimationView loading_view, PayType current_pay_type)
	{
		// current_pay_type must be non-null here. For CARDPAY the button stays visible and
		// isAnimating stays false.
		if (!"CARDPAY".equals(current_pay_type.payType))
		{
			this.isAnimating = true;
			buy_btn.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
		}
	}

	protected void setButtonText(TextView buy_btn, PayType current_pay_type, int text_id)
	{
		if (null != current_pay_type)
		{
			// A payType of "CARDPAY" shows p_next_step, and any other type shows text_id; a null
			// pay type leaves the text unchanged.
			buy_btn.setText("CARDPAY".equals(current_pay_type.payType) ? getString(R.string.p_next_step) : getString(text_id));
		}
	}

	private void notifyPluginPayResult4PluginApp(String class_name, String db_result)
	{
	}

	private void sendSuccessPingback(CashierPayResultInternal pay_result)
	{
		PayPingbackHelper.initPingback()
				.add("t", "21")
				.add("rpage", "common_cashier_result")
				.add("pay_type", pay_result.getPay_type())
				.add("mcnt", pay_result.getOrder_status())
				.add("s2", rpage)
				.add("s3", block)
				.add("s4", rseat)
				.send();
	}

	protected void finishWithResult2(CashierPayResultInternal pay_result, int result_state)
	{
		setReturnData(pay_result, result_state, 0);
	}

	private void toResultPage(CashierPayResultInternal pay_result)
	{
		if (pay_result.isShowResultPage)
		{
			// The cast requires the host to be a QYCommonPayActivity; string concatenation turns a
			// null URI into the text "null".
			String mPageUrl = ((QYCommonPayActivity) getActivity()).getmUri() + "";
			PayBaseFragment payResultFragment;
			// QiDou recharge fragments get their own result page; every other subclass gets
			// CommonPayResultFragment.
			if (this instanceof QiDouRechargeFragment)
			{
				payResultFragment = QiDouRechargeResultFragment.newInstance(pay_result, mPageUrl);
			}
			else
			{
				payResultFragment = CommonPayResultFragment.newInstance(pay_result, mPageUrl);
			}

			replaceContainerFragmemt(payResultFragment, true);
			return;
		}

		// If the message is empty, the generic success string is shown instead.
		if (!BaseCoreUtil.isEmpty(pay_result.getMessage()))
		{
			PayToast.showCustomToast(getActivity(), pay_result.getMessage());
		}
		else
		{
			PayToast.showCustomToast(getActivity(), getActivity().getString(R.string.p_pay_success));
		}
		finishWithResult2(pay_result, 610001);
	}

	protected void hideLoadingAnimation(TextView buy_btn, LottieAnimationView loading_view, PayType current_pay_type)
	{
		if (null != current_pay_type && !"CARDPAY".equals(current_pay_type.payType))
		{
			this.isAnimating = false;
			buy_btn.setVisibility(View.VISIBLE);
			loading_view.setVisibility(View.GONE);
		}
	}

	protected void handlePayResult(Object result)
	{
		if (null != result && result instanceof CashierPayResultInternal)
		{
			CashierPayResultInternal pay_result = (CashierPayResultInternal) result;

			sendSuccessPingback(pay_result);

			toResultPage(pay_result);

		}
		else
		{
			// A null or foreign result sends no pingback and returns null PAY_RESULT_DATA before
			// the toast is shown.
			finishWithResult2(null, 610001);
			PayToast.showCustomToast(getActivity(), getActivity().getString(R.string.p_pay_success));
		}

	}

	public void setReturnData(CashierPayResultInternal result, int mainState, int subState)
	{
		// Does nothing when the fragment is detached or the activity is already finishing, so a
		// repeat call after finish() is ignored.
		if (null != getActivity() && !getActivity().isFinishing())
		{
			Intent intent = new Intent();

			Bundle mBundle = new Bundle();
			mBundle.putInt("PAY_RESULT_STATE", mainState);
			mBundle.putInt("PAY_RESULT_SUB_STATE", subState);

			com.iqiyi.basepay.api.models.CashierPayResultInternal payResult = null;

			if (null != result)
			{
				// The internal model is converted into the basepay API model, which is what the
				// caller reads from PAY_RESULT_DATA.
				payResult = result.generatePayResult();
			}

			mBundle.putSerializable("PAY_RESULT_DATA", payResult);
			intent.putExtras(mBundle);
			// RESULT_OK is always used; the outcome travels in PAY_RESULT_STATE and
			// PAY_RESULT_SUB_STATE.
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}
}
