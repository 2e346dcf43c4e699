/*
 * Hands out interceptors in the order they were added, using one cursor shared by next() and
 * current().
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

import java.util.ArrayList;
import java.util.List;

public class LinearInterceptorRegistry implements IInterceptRegistry {

	private List<IPayInterceptor> mPayInterceptors;
	/**
	 * Index that next() will return; current() reads the one just before it.
	 */
	private int mNextIndex = 0;


	@Override
	public void add(IPayInterceptor interceptor) {
		if (mPayInterceptors == null) {
			mPayInterceptors = new ArrayList<>();
		}
		if (interceptor != null) {
			// Null interceptors are skipped, so they never take a position.
			mPayInterceptors.add(interceptor);
		}
	}

	@Override
	public IPayInterceptor current() {
		// After two next() calls the cursor is 2, so this returns index 1; before any next() it
		// returns null.
		return getByPosition(mNextIndex - 1);
	}

	public IPayInterceptor getByPosition(int index) {
		if (mPayInterceptors == null || mPayInterceptors.isEmpty() || index < 0 || index >= mPayInterceptors.size()) return null;
		return mPayInterceptors.get(index);
	}

	@Override
	public IPayInterceptor next() {
		// Advances even past the end, where it keeps returning null.
		return getByPosition(mNextIndex++);
	}

	public void reset() {
		reset(0);
	}

	public void reset(int initIndex) {
		this.mNextIndex = initIndex;
	}
}
