/*
 * Keeps interceptors in named branches, each with its own list and cursor, and add(), next() and
 * current() act on the current branch. Switching branches keeps each branch's position. With
 * default [A, B] and "x" [C], next() gives A; after switchBranch("x"), next() gives C; after
 * switchDefault(), next() gives B.
 */
package com.iqiyi.pay.cashier.pay;

import com.iqiyi.basepay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeInterceptorRegistry implements IInterceptRegistry {

	public static final String DEFAULT_BRANCH_NAME = "default";
	public String mCurrentBranchName = DEFAULT_BRANCH_NAME;

	private Map<String, List<IPayInterceptor>> mInterceptorsMap = new HashMap<>();
	private Map<String, Integer> mNextIndexMap = new HashMap<>();

	private int getNextIndex(String key) {
		Integer item = mNextIndexMap.get(key);
		int index = item != null ? item : 0;
		// A missing or negative cursor counts as 0.
		return index < 0 ? 0 : index;
	}

	@Override
	public void add(IPayInterceptor interceptor) {
		add(this.mCurrentBranchName, interceptor);
	}

	public void add(String key, IPayInterceptor interceptor) {
		if (interceptor == null) return;
		// A null or empty key goes to the default branch.
		if (BaseCoreUtil.isEmpty(key)) {
			key = DEFAULT_BRANCH_NAME;
		}

		List<IPayInterceptor> interceptors = mInterceptorsMap.get(key);
		if (interceptors == null) {
			interceptors = new ArrayList<>();
			mInterceptorsMap.put(key, interceptors);
		}
		interceptors.add(interceptor);
	}

	@Override
	public IPayInterceptor current() {
		return getInterceptor(this.mCurrentBranchName, getNextIndex(this.mCurrentBranchName) - 1);
	}

	public IPayInterceptor getInterceptor(int index) {
		// Always reads the default branch, whatever branch is current.
		return getInterceptor(DEFAULT_BRANCH_NAME, index);
	}

	public IPayInterceptor getInterceptor(String key, int index) {
		List<IPayInterceptor> interceptors = mInterceptorsMap.get(key);
		if (interceptors == null || interceptors.isEmpty() || index < 0 || index >= interceptors.size()) return null;
		return interceptors.get(index);
	}

	@Override
	public IPayInterceptor next() {
		int nextIndex = getNextIndex(this.mCurrentBranchName);
		// The cursor is stored before the lookup, so it advances even when the branch is empty or
		// exhausted.
		this.mNextIndexMap.put(mCurrentBranchName, nextIndex + 1);
		return getInterceptor(this.mCurrentBranchName, nextIndex);
	}

	public void switchBranch(String branchName) {
		this.mCurrentBranchName = branchName;
	}

	public void switchDefault() {
		switchBranch(DEFAULT_BRANCH_NAME);
	}

}
