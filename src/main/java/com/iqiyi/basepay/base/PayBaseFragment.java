/*
 * Base screen for the payment flow that forwards loading, back and navigation requests to its host
 * when the host is a PayBaseActivity. onAttach captures the host, and each forwarding method does
 * nothing while payActivity is null. onStart wires the top back button to doback and stamps the
 * start time, which onStop turns into visibleDuration. The error and visibility helpers check
 * isActivityAlive so they leave views of a finishing or destroyed host alone.
 */
package com.iqiyi.basepay.base;

import android.app.Activity;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.BaseCoreUtil;

public abstract class PayBaseFragment extends Fragment {
	/**
	 * Stays null when the host is not a PayBaseActivity, which quietly disables dialogs,
	 * navigation, title and back-button wiring.
	 */
	protected PayBaseActivity payActivity;
	protected Activity mActivity;
	protected PayDialog loadingDialog;
	private View mLoadDataExcepitonView;

	/**
	 * Milliseconds between the latest onStart and onStop, e.g. started at 1000 and stopped at 4500
	 * gives 3500; it stays 0 until the first stop.
	 */
	protected long visibleDuration = 0;
	protected long startTime = 0;

	protected View findViewById(@IdRes int id) {
		if (getView() != null) {
			return getView().findViewById(id);
		}

		return null;
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// The host's dialogs are closed too, since the show methods place them on the activity
		// rather than on this fragment.
		if(payActivity!=null){
			payActivity.dismissLoading();
		}
	}

	public void doback() {
		if (payActivity != null) {
			payActivity.doBackPressed();
		}
	}

	protected void hideLoadDataException() {
		try {
			if (mLoadDataExcepitonView != null && isActivityAlive()) {
				mLoadDataExcepitonView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DbLog.e(e);
		}
	}

	protected boolean isActivityAlive() {
		if(payActivity==null)
			return  false;
		// All three must hold: the fragment is attached, the host is not finishing, and the host's
		// onDestroy has not yet set its flag.
		return isAdded() && !payActivity.isFinishing() && !payActivity.hasDestroyed();
	}

	/**
	 * Subclasses return true to receive onSupportKeyBack from the host's onBackPressed instead of
	 * the default pop.
	 */
	public boolean isSupportKeyBack() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {

		if (activity instanceof PayBaseActivity) {
			payActivity = (PayBaseActivity) activity;
		}
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
		// Passing null installs the default listener that calls doback, so each start replaces any
		// custom back listener set before it.
		setTopBackListener(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		visibleDuration = System.currentTimeMillis() - startTime;
	}

	public void onSupportKeyBack() {

	}

	public void replaceContainerFragmemt(PayBaseFragment fragment, boolean addToBackStack) {
		replaceContainerFragmemt(fragment, addToBackStack, true);
	}

	public void replaceContainerFragmemt(PayBaseFragment fragment, boolean addToBackStack, boolean animate) {
		if (fragment == null) return;
		if (payActivity != null) {
			payActivity.replaceContainerFragmemt(fragment, addToBackStack, animate);
		}
	}

	public void setTopTitle(String title) {
		if (payActivity != null) {
			TextView titleTv = (TextView) findViewById(R.id.phoneTitle);
			if (titleTv != null) {
				titleTv.setText(title);
			}
		}
	}

	protected void setTopBackListener(View.OnClickListener onClickListener) {
		if (payActivity != null) {
			View findViewById = findViewById(R.id.phoneTopBack);

			if (findViewById != null) {
				if (onClickListener == null) {
					onClickListener = new View.OnClickListener() {
						public void onClick(View v) {
							doback();
						}
					};
				}
				findViewById.setOnClickListener(onClickListener);
			}
		}
	}

	public void showDefaultLoading() {
		if (payActivity != null) {
			payActivity.showDefaultLoading();
		}
	}

	public void showDefaultLoading(String text) {
		if (payActivity != null) {
			payActivity.showDefaultLoading(text);
		}
	}

	/**
	 * 显示安全提示
	 */
	public void showSafeLoading(String text) {
		if (payActivity != null) {
			payActivity.showSafeLoading(text);
		}
	}

	public void showSquareLoading(String msg, int repayRetentionDialog, int repayType, int Margin) {
		if (payActivity != null) {
			payActivity.showSquareLoading(msg, repayRetentionDialog, repayType, Margin);
		}
	}

	public void showSquareLoading(String msg, int msgRid,
								  int bgRid, int gravity,
								  int widthDp, int heightDp) {
		if (payActivity != null) {
			payActivity.showSquareLoading(msg, msgRid, bgRid, gravity, widthDp, heightDp);
		}
	}

	protected void showLoadDataException(int id, View.OnClickListener onClickListener) {
		if (getActivity() != null) {
			// The lookup searches the whole activity layout, not only this fragment's view, and
			// the view is shown only if it holds a phoneEmptyText child.
			this.mLoadDataExcepitonView = getActivity().findViewById(id);
			if (this.mLoadDataExcepitonView != null) {
				TextView textView = (TextView)
						this.mLoadDataExcepitonView.findViewById(R.id.phoneEmptyText);
				if (textView != null) {
					// The load-failure text is used when the network is available, and the
					// no-network text otherwise.
					textView.setText(getString(BaseCoreUtil.isNetAvailable(this.getActivity()) ?
							R.string.p_loading_data_fail : R.string.p_loading_data_not_network));
					mLoadDataExcepitonView.setVisibility(View.VISIBLE);
					mLoadDataExcepitonView.setOnClickListener(onClickListener);
				}
			}
		}
	}

	protected void setViewVisible(int id, boolean visilbe) {
		try {
			if (isActivityAlive()) {
				if (visilbe) {
					// findViewById returns null when the id is absent or the view is gone; the
					// resulting exception is caught and logged.
					findViewById(id).setVisibility(View.VISIBLE);
				} else {
					findViewById(id).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			DbLog.e(e);
		}
	}
}
