/*
 * A FragmentActivity base that swaps fragments into a single container, manages back navigation
 * and tracks whether it has been destroyed. Fragments are tagged, and pushed on the back stack,
 * under their class's toString value. getTopFragment relies on this to find the visible top
 * fragment from the back stack name. If a replace commit throws IllegalStateException, it is
 * retried once with state loss allowed. It also holds an amount string that callers can set, read
 * and clear.
 */
package com.iqiyi.pay.vip.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportclient.R;
import com.velreren.baselib.utils.StringUtils;

public class SpeakerPayBaseActivity extends FragmentActivity {
	/**
	 * This becomes true once onDestroy runs, so callers can check it before touching the UI.
	 */
	private boolean mIsDestroyed;

	public String mAmount;

	public String getAmount() {
		return mAmount;
	}

	public void setAmount(String amount) {
		mAmount = amount;
	}

	public void resetAmount(){
		mAmount = null;
	}

	public void doBackPressed() {
		try{
			// Popping the last back stack entry would leave an empty container, so with one entry
			// or none the activity finishes instead. Any exception also finishes the activity.
			if(getSupportFragmentManager().getBackStackEntryCount()<=1) {
				finish();
			}else {
				getSupportFragmentManager().popBackStack();
			}
		}catch (Exception e){
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// This clears the saved fragment state under the support library's key, so
			// super.onCreate does not re-create earlier fragments after the activity is restored.
			savedInstanceState.putParcelable("android:support:fragments", null);
		}
		super.onCreate(savedInstanceState);
	}

	public void replaceContainerFragmemt(Fragment fragment, boolean addBackStack) {
		replaceContainerFragmemt(fragment, addBackStack, true);
	}

	public void replaceContainerFragmemt(Fragment fragment, boolean addBackStack, boolean hasCustomAnimations) {
		replaceContainerFragmemt(fragment, addBackStack, hasCustomAnimations, R.id.mainContainer);
	}

	/**
	 * A null fragment is ignored. Animations apply only when hasCustomAnimations is true.
	 */
	public void replaceContainerFragmemt(Fragment fragment, boolean addBackStack, boolean hasCustomAnimations, int resId) {
		if (fragment == null)
			return;

		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (hasCustomAnimations) {
				transaction.setCustomAnimations(R.anim.fragment_slide_enter_right_in, R.anim.fragment_slide_exit_left_out, R.anim.fragment_slide_enter_left_in, R.anim.fragment_slide_exit_right_out);
			}

			transaction.replace(resId, fragment, fragment.getClass().toString());

			if (addBackStack) {
				transaction.addToBackStack(fragment.getClass().toString());
			}

			transaction.commit();
		} catch (IllegalStateException e) {
			// The retry always uses R.id.mainContainer, so a custom resId is lost. It also commits
			// without animations.
			replaceContainerFragmemtRetry(fragment, addBackStack);
		}
	}

	private void replaceContainerFragmemtRetry(Fragment fragment, boolean addBackStack) {
		if (fragment == null)
			return;

		try {
			FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
			localFragmentTransaction.replace(R.id.mainContainer, fragment, fragment.getClass().toString());

			if (addBackStack) {
				localFragmentTransaction.addToBackStack(fragment.getClass().toString());
			}
			// This commit is allowed after saved state, and any exception is dropped, so the
			// fragment may not be shown.
			localFragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
		}

	}

	public boolean getFrgmtShowStatsByTag(String tag) {
		if (StringUtils.isEmpty(tag)) {
			return false;
		}
		try {
			// A missing fragment throws NullPointerException here, which returns false.
			return getSupportFragmentManager().findFragmentByTag(tag).isVisible();
		} catch (Exception e) {
			return false;
		}
	}

	//Activity是否已经销毁
	public boolean hasDestroyed() {
		return mIsDestroyed;
	}

	@Override
	protected void onDestroy() {
		//将Activity是否已经销毁的标志位置为true
		mIsDestroyed = true;
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	public Fragment getTopFragment() {
		Fragment result = null;
		try {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// The back stack entry name equals the fragment tag, because both are set from the
				// class toString in the replace methods. The top fragment is returned only if it
				// is currently visible, otherwise null.
				String frgTag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
				if (getFrgmtShowStatsByTag(frgTag)) {
					result = getSupportFragmentManager().findFragmentByTag(frgTag);
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/****
	 * 子类重写此方法，处理用户对弹出框的取消操作
	 */
	public void onDefaultDialogDismiss() {
	}
}
