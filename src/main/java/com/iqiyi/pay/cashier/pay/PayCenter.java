/*
 * Creates and runs one payment per request for a scene. init() picks a pay factory by scene and
 * stores the activity, view and extra services. doPay() checks its input, builds an IPay through
 * createPay() and forwards that pay's outcome to the caller. The static instance used by
 * setReInvokeData() is cleared on every doPay() exit and on completion, and reInvoke() forwards
 * the stored data to the current pay.
 */
package com.iqiyi.pay.cashier.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.factory.CommonPayFactory;
import com.iqiyi.pay.cashier.factory.VipPayFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.R;

public class PayCenter implements IPayContext {
	/**
	 * Written from outside through setCurPayCenter(); doPay() resets it to null.
	 */
	private static PayCenter mPayCenter;
	private Activity mPayActivity;
	private IPayView mPayView;
	private Map<Class, Object> mExtraServices;
	/**
	 * Time of the last doPay() request, accepted or dropped; 0 lets the next request start at
	 * once.
	 */
	private long mLastDoTime;
	private int mCurrentScene;
	private IPayFactory mCurrentPayFactory;
	protected IPay currentPay;
	private Object mReInvokeData;
	private boolean mInited;

	private PayCenter() {
	}

	private int getScene() {
		return mCurrentScene;
	}

	public static PayCenter newInstance(int scene, Activity payActivity, IPayView payView, Object... services) {
		PayCenter payCenter = new PayCenter();
		payCenter.init(scene, payActivity, payView, services);
		return payCenter;
	}

	private void reInvoke(Object data) {
		if (this.currentPay != null) {
			this.currentPay.reInvoke(data);
		}
	}

	private void registerServices(Object... services) {
		if (this.mExtraServices == null) {
			this.mExtraServices = new HashMap<>();
		}
		if (services != null) {
			for (Object service : services) {
				this.mExtraServices.put(service.getClass(), service);
			}
		}
	}

	public static void setCurPayCenter(PayCenter payCenter) {
		PayCenter.mPayCenter = payCenter;
	}

	private void setPayView(IPayView payView) {
		this.mPayView = payView;
	}

	public static void setReInvokeData(Object data) {
		if (PayCenter.mPayCenter != null) {
			PayCenter.mPayCenter.setReInvokeDataInternal(data);
		}
	}

	private void setReInvokeDataInternal(Object data) {
		this.mReInvokeData = data;
	}

	protected IPay createPay(String redirectUrl) {
		IPay pay = null;
		if (mCurrentPayFactory == null) {
			pay = new EmptyPay();
		} else {
			pay = mCurrentPayFactory.generate(redirectUrl);
		}
		// An unknown scene or a factory returning null both give EmptyPay, so callers get an error
		// callback instead of a null pay.
		return pay == null ? new EmptyPay() : pay;
	}

	protected PayCenter init(int scene, Activity payActivity, IPayView payView, Object... services) {
		// Clearing first drops any previous pay, services and reinvoke data, so a reused center
		// starts fresh.
		clear();
		mCurrentScene = scene;
		mCurrentPayFactory = createPayFactory(scene);
		mPayActivity = payActivity;
		mPayView = payView;
		mInited = true;
		if (services != null) {
			if (mExtraServices == null) {
				mExtraServices = new HashMap<>();
			}
			for (Object service : services) {
				if (service != null) {
					// Services are keyed by runtime class, so a later service of the same class
					// replaces an earlier one.
					mExtraServices.put(service.getClass(), service);
				}
			}
		}

		return this;
	}

	protected IPayFactory createPayFactory(int scene) {
		switch (scene) {
			case 1:
				return new VipPayFactory(this);
			case 2:
				return new CommonPayFactory(this);
		}
		return null;
	}

	public synchronized void clear() {
		mCurrentPayFactory = null;
		if (currentPay != null) {
			this.currentPay.clear();
			this.currentPay = null;
		}
		mInited = false;
		mPayActivity = null;
		mReInvokeData = null;
		mPayView = null;
		mLastDoTime = 0;
		if (mExtraServices != null) {
			mExtraServices.clear();
			mExtraServices = null;
		}
	}

	public synchronized void doPay(String redirectUrl, Object payArg, final IPay.IPayCallback callback) {
		if (!mInited) {
			setCurPayCenter(null);
			return;
		}
		if (TextUtils.isEmpty(redirectUrl)) {
			if (callback != null) {
				// An empty redirect URL is a step-one error; its message is read from
				// mPayActivity.
				callback.onActionError(payArg, PayErrorInfo.stepOneError().reportInfo("PaytypeNull").errorMsg(mPayActivity.getString(R.string.p_select_paymethod)).build());
			}
			setCurPayCenter(null);
			return;
		}
		// A null argument ends the request without calling the callback.
		if (payArg == null) {
			setCurPayCenter(null);
			return;
		}
		// A new pay starts if none is running or at least 3000 ms have passed since the last
		// request; a second tap 1000 ms after the first, while it still runs, is dropped.
		if (this.currentPay == null || !this.currentPay.isRunning() || mLastDoTime == 0 || System.currentTimeMillis() - mLastDoTime >= 3000) {
			this.currentPay = createPay(redirectUrl);
			mLastDoTime = System.currentTimeMillis();
			this.currentPay.pay(payArg, new IPay.IPayCallback() {
				@Override
				public void onActionError(Object arg, PayErrorInfo errorInfo) {
					setCurPayCenter(null);
					// Resetting the time lets the next doPay() start immediately after an outcome.
					mLastDoTime = 0;
					if (callback != null) {
						callback.onActionError(arg, errorInfo);
					}
				}

				@Override
				public void onSuccess(Object arg, Object result) {
					setCurPayCenter(null);
					mLastDoTime = 0;
					if (callback != null) {
						callback.onSuccess(arg, result);
					}
				}
			});
		} else {
			long now = System.currentTimeMillis();
			// A dropped request still moves mLastDoTime, so repeated taps keep extending the 3000
			// ms window, and its callback is never called.
			mLastDoTime = now;
			setCurPayCenter(null);
		}
	}

	@Override
	public Activity getActivity() {
		return mPayActivity;
	}

	@Override
	public <T> T getExtraService(Class<T> key) {
		if (mExtraServices == null) {
			return null;
		}

		// The exact class key is tried first, which usually matches because init() keys services
		// by runtime class.
		Object service = this.mExtraServices.get(key);
		if (service != null && key.isAssignableFrom(service.getClass())) {
			return (T) service;
		}

		//检测是否有子类的注册
		Collection<Object> services = this.mExtraServices.values();
		// If several services match, HashMap iteration order decides which one is returned.
		for (Object temp : services) {
			if (temp != null && key.isAssignableFrom(temp.getClass())) {
				return (T) temp;
			}
		}
		return null;
	}

	@Override
	public IPayView getPayView() {
		if (this.mPayView == null) {
			// A do-nothing view is returned when none is set, so callers need no null check; each
			// call creates a new one.
			return new IPayView() {
				@Override
				public void close() {
				}

				@Override
				public void dismissLoading() {
				}

				@Override
				public void showLoading(int stringRes) {
				}
			};
		}
		return this.mPayView;
	}

	public synchronized boolean isRunning() {
		return currentPay != null && currentPay.isRunning();
	}

	public void reInvoke() {
		reInvoke(mReInvokeData);
	}
}
