/*
 * Runs one payment as a chain of interceptors on the main thread, then reports the outcome once.
 * pay() stores the argument and callback and calls process(), which runs or posts doProcess().
 * doProcess() takes the registry's next interceptor and passes it this object as the chain; when
 * the registry returns null, the payment has succeeded. error(), notifySuccess() and notifyError()
 * end the payment, send a flow pingback through report() and call the caller's callback, and the
 * mFinished flag lets only the first of them take effect. reInvoke() passes outside data to the
 * interceptor that is currently running.
 */
package com.iqiyi.pay.cashier.pay;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

public abstract class AbsInterceptorPay<Arg, Result> implements IPay<Arg, Result>, IPayInterceptor.IChain {
	private static final String TAG = "PayCenter-InterceptorPay";
	/**
	 * Set by the first notifySuccess or notifyError and never reset in this class, so one instance
	 * delivers at most one outcome.
	 */
	protected boolean mFinished;
	protected IPayContext mPayContext;
	protected Arg arg;
	protected Result result;
	private boolean mStarted;
	/**
	 * Bound to the main looper; clear() nulls it, after which process() called off the main thread
	 * does nothing.
	 */
	private Handler mUiHandler;
	private IInterceptRegistry mInterceptorRegistry;
	private IPayCallback<Arg, Result> mCallback;
	private String mSdkResult;//第三方插件返回回来的支付结果字符串

	/**
	 * Error recorded from the third-party SDK call; for step-4 errors it supplies the report code
	 * and is attached to the error passed to the callback.
	 */
	private PayErrorInfo mInvokeThirdSdkErrorInfo;

	public AbsInterceptorPay(IPayContext payContext) {
		this(payContext, null);
	}

	public AbsInterceptorPay(IPayContext payContext, IInterceptRegistry interceptorRegistry) {
		this.mPayContext = payContext;
		this.mUiHandler = new Handler(Looper.getMainLooper());
		// A null registry falls back to the in-order linear registry.
		if (interceptorRegistry == null) {
			this.mInterceptorRegistry = new LinearInterceptorRegistry();
		} else {
			this.mInterceptorRegistry = interceptorRegistry;
		}
	}

	private void doProcess() {
		// next() advances the registry, so each call uses up one interceptor; null means the chain
		// is exhausted and the payment succeeded.
		IPayInterceptor interceptor = mInterceptorRegistry.next();
		if (interceptor == null) {
			notifySuccess(mCallback);
		} else {
			interceptor.intercept(this);
		}
	}

	private void report(PayErrorInfo errorInfo) {
		if (errorInfo == null) return;

		ReportInfo reportInfo = new ReportInfo();
		// responseCode stays empty unless the error is at step 4 and an SDK error was recorded.
		reportInfo.responseCode = (errorInfo.getPayStep() == 4 && mInvokeThirdSdkErrorInfo != null) ? mInvokeThirdSdkErrorInfo.getReportInfo() : "";
		reportInfo.step = String.valueOf(errorInfo.getPayStep());

		// a failure inside the third-party SDK is reported as step 3 with the SDK's own code
		if (!BaseCoreUtil.isEmpty(reportInfo.responseCode) && errorInfo.getPayStep() == 4) {
			reportInfo.step = String.valueOf(3);
			reportInfo.fail = reportInfo.responseCode;
		} else {
			// Otherwise the step is kept as given and fail is the error's own report info, so a
			// step-4 error with no recorded SDK error is sent as step "4".
			reportInfo.fail = errorInfo.getReportInfo();
		}

		// Subclasses fill cash, partner, payType and appid here before the pingback is sent;
		// without an override those fields are sent as null.
		onReport(reportInfo);
		PayPingbackHelper.sendPayFlowPingback(reportInfo.step,
		        reportInfo.cash,
		        reportInfo.partner,
		        "",
		        reportInfo.payType,
		        reportInfo.appid,
		        reportInfo.fail);
	}

	protected void onReport(@NonNull ReportInfo reportInfo) {}

	protected void notifySuccess(IPayCallback<Arg, Result> callback) {
		// A late second outcome, such as an error after success, is only logged.
		if (mFinished) {
			DbLog.i(TAG, "pay intercept , because this pay is always finished");
			return;
		}

		mFinished = true;
		DbLog.i(TAG, "pay success");

		report(PayErrorInfo.success().build());

		if (callback != null) callback.onSuccess(arg, result);
	}

	protected void notifyError(IPayCallback<Arg, Result> callback, PayErrorInfo payError) {
		if (mFinished) {
			DbLog.i(TAG, "pay intercept , because this pay is always finished");
			return;
		}

		mFinished = true;
		report(payError);
		if (callback != null) {
			// SDK detail is attached only for step-4 errors, matching the code used in report().
			if (payError.getPayStep() == 4 && mInvokeThirdSdkErrorInfo != null) {
				payError.thirdInvokeErrorInfo = mInvokeThirdSdkErrorInfo;
			}
			callback.onActionError(arg, payError);
		}
	}

	public void addInterceptor(IPayInterceptor interceptor) {
		mInterceptorRegistry.add(interceptor);
	}

	@Override
	public void clear() {
		// Removing pending posts keeps a queued doProcess() from running after teardown.
		if (this.mUiHandler != null) {
			this.mUiHandler.removeCallbacksAndMessages(null);
			this.mUiHandler = null;
		}
		mInvokeThirdSdkErrorInfo = null;
	}

	@Override
	public void error(PayErrorInfo payError) {
		notifyError(mCallback, payError);
	}

	public Arg getArg() {
		return arg;
	}

	public IInterceptRegistry getInterceptorRegistry() {
		return mInterceptorRegistry;
	}

	public IPayContext getPayContext() {
		return mPayContext;
	}

	public Result getResult() {
		return result;
	}

	public String getThirdPluginResult() {
		return mSdkResult;
	}

	@Override
	public boolean isRunning() {
		// True only between pay() and the first outcome.
		return mStarted && !mFinished;
	}

	@Override
	public void pay(Arg arg, IPayCallback<Arg, Result> callback) {
		this.mStarted = true;
		this.mCallback = callback;
		this.arg = arg;
		if (this.mInterceptorRegistry == null) {
			DbLog.i(TAG, "interceptorRegistry can not be null");
			return;
		}
		//load interceptor
		try {
			// Only exceptions thrown while process() runs the chain directly on the main thread
			// are caught here; work posted to the handler runs later, outside this try.
			process();
		} catch (Exception e) {
			notifyError(this.mCallback, PayErrorInfo.builder().reportInfo("PayException").build());
		}
	}

	@Override
	public void process() {
		// Interceptors run on the main thread: inline when the caller is already there, otherwise
		// posted to mUiHandler.
		Looper looper = Looper.myLooper();
		if (looper == Looper.getMainLooper()) {
			doProcess();
		} else if (mUiHandler != null) {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					doProcess();
				}
			});
		}
	}

	@Override
	public void reInvoke(Object data) {
		// Ignored before pay() and after the outcome, so data never reaches an interceptor of a
		// finished payment.
		if (!isRunning()) return;

		// current() is the interceptor most recently returned by next(), the one waiting for this
		// data.
		IPayInterceptor interceptor = mInterceptorRegistry.current();
		if (interceptor != null) {
			interceptor.finish(data);
		}
	}

	public void setArg(Arg arg) {
		this.arg = arg;
	}

	public void setInvokeThirdSdkErrorInfo(PayErrorInfo invokeThirdSdkErrorInfo) {
		mInvokeThirdSdkErrorInfo = invokeThirdSdkErrorInfo;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void setThirdPluginResult(String sdkResult) {
		this.mSdkResult = sdkResult;
	}

	/**
	 * Data for one flow pingback: report() sets step and fail, responseCode holds the SDK code,
	 * and the other fields come from onReport().
	 */
	public static class ReportInfo {
		public String step;
		public String payType;
		public String partner;
		public String cash;
		public String appid;
		public String fail;
		public String responseCode;
	}
}
