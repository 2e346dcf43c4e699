/*
 * Queries the payment result after the third-party step and decides whether the chain succeeds,
 * retries or fails. intercept builds the query parameters from the chain's order data, shows the
 * loading view and resets the retry counter. doQueryResult sends the request and stores each
 * non-error response on the chain with setResult. postDoQueryResult schedules another query on the
 * main thread after mDelayTime. Only responses whose code is not A00000 are retried, up to
 * MAX_RETRY_TIMES extra queries per payment.
 */
package com.iqiyi.pay.cashier.pay.common;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import com.iqiyi.pay.commonpayment.request.params.CashierResultParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class ComQueryResultInfoInterceptor implements IPayInterceptor {

	/**
	 * Wait between queries in milliseconds, used when no positive delay is given.
	 */
	private static final long DEFAULT_DELAY_TIME = 1500L;

	private long mDelayTime = DEFAULT_DELAY_TIME;
	/**
	 * Static: a positive retryTime passed to the two-argument constructor changes this limit for
	 * every instance of the class.
	 */
	private static int MAX_RETRY_TIMES = 1;
	/**
	 * Counts the retries already scheduled for the current payment; intercept resets it to 0.
	 */
	private int mRetryNum = 0;
	/**
	 * Bound to the main looper, so retried queries are posted to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ComQueryResultInfoInterceptor() {
	}

	/**
	 * A zero or negative delay keeps the 1500 ms default.
	 */
	public ComQueryResultInfoInterceptor(long delayTime) {
		if (delayTime > 0) {
			mDelayTime = delayTime;
		}
	}

	public ComQueryResultInfoInterceptor(long delayTime, int retryTime) {
		if (delayTime > 0) {
			mDelayTime = delayTime;
		}
		if (retryTime > 0) {
			MAX_RETRY_TIMES = retryTime;
		}
	}

	@Override
	public void intercept(final IChain chain) {
		CommonPay pay = (CommonPay) chain;
		IPayContext payContext = pay.getPayContext();
		final CashierResultParams params = buildQueryParams(pay);
		IPayView payView = payContext.getPayView();

		// params is null only when order data is missing; the chain then fails with QueryNull and
		// no request is sent.
		if (params == null) {
			chain.error(PayErrorInfo.stepFourError().errorCode("QueryNull").reportInfo("QueryNull").build());
			return;
		} else {
			payView.showLoading(4);
		}
		mRetryNum = 0;
		doQueryResult(chain, params);
	}

	private void doQueryResult(final IChain chain, final CashierResultParams params) {
		final CommonPay pay = (CommonPay) chain;
		IPayContext payContext = pay.getPayContext();
		final IPayView payView = payContext.getPayView();
		HttpRequest<CashierPayResultInternal> request = CommonPaymentRequestBuilder.getCheckPaymentRequest(payContext.getActivity(), params);

		request.sendRequest(new INetworkCallback<CashierPayResultInternal>() {
			@Override
			public void onResponse(CashierPayResultInternal result) {
				pay.setResult(result);

				if (result != null) {
					// Success needs both code A00000 and order_status "1".
					if ("A00000".equals(result.getCode()) && "1".equals(result.getOrder_status())) {
						payView.dismissLoading();
						chain.process();
					} else if (!"A00000".equals(result.getCode()) && mRetryNum < MAX_RETRY_TIMES) {
						postDoQueryResult(chain, params);
					} else {
						payView.dismissLoading();
						chain.error(PayErrorInfo.stepFourError().errorCode(result.getCode()).reportInfo(result.getCode())
								.errorMsg(result.getMessage()).build());
					}
				} else {
					// A null response is not retried.
					payView.dismissLoading();
					chain.error(PayErrorInfo.stepFourError().errorCode("ResponseNull").reportInfo("ResponseNull").build());
				}
			}

			@Override
			public void onErrorResponse(Exception e) {
				// Network errors are not retried; they fail step four at once.
				payView.dismissLoading();
				chain.error(PayErrorInfo.stepFourError().errorCode("ErrorResponse").reportInfo("ErrorResponse").build());
			}
		});
	}

	private void postDoQueryResult(final IChain chain, final CashierResultParams params) {
		// Incremented before posting, so the limit check in the next callback already counts this
		// retry.
		mRetryNum++;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doQueryResult(chain, params);
			}
		}, mDelayTime);
	}

	/**
	 * Returns null when order data is missing, which intercept treats as QueryNull. content
	 * carries the result string saved by the invoke step.
	 */
	protected CashierResultParams buildQueryParams(CommonPay pay) {

		if (pay.mCashierPayOrderData == null) {
			return null;
		}
		CashierResultParams params = new CashierResultParams();
		params.content = pay.getThirdPluginResult();
		// Uses the same order-code fallback as the WeChat request and the error-code reports.
		params.pay_center_order_code = pay.getCurOrderCode(pay.mCashierPayOrderData);
		params.partner_order_no = pay.mCashierPayOrderData.partner_order_no;
		params.partner = pay.mCashierPayOrderData.partner;
		params.pay_type = pay.mCashierPayOrderData.pay_type;
		params.key = pay.mCashierPayOrderData.key;
		CashierInfoParams cashierInfoParams = pay.getArg();
		if (cashierInfoParams != null) params.platform = cashierInfoParams.platform;
		return params;
	}

	@Override
	public void finish(Object result) {
		//do nothing
	}
}
