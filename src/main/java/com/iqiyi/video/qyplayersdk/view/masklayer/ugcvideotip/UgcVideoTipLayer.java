/*
 * Blocks a UGC video with a mask holding a tip and a verify button. Verify opens a password popup
 * that is created once and reused. A submitted password goes to the presenter, which builds verify
 * parameters and restarts playback, and then the popup is dismissed. The presenter calls
 * renderWithData or renderWithDataV2 with the play error, and either call switches the tip to the
 * wrong-password text unless the error code contains "509". The back button reports event 1 to the
 * presenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

public class UgcVideoTipLayer extends AbsPlayerMaskLayer<UgcVideoTipLayerContract.IView>
		implements UgcVideoTipLayerContract.IView {

	private TextView mUgcTip;
	private TextView mPwdVerify;
	/**
	 * Typed presenter for the password calls. It stays null if the presenter does not implement
	 * the UGC contract, and then a submitted password only closes the popup.
	 */
	private UgcVideoTipLayerContract.IPresenter mExpandPresenter;

	private UgcPwdPopupWindow mUgcPwdPopupWindow;
	private AbsPlayerMaskPresenter mPresenter;
	/**
	 * Set when an error switches the tip to the wrong-password text, and cleared when the popup
	 * opens again.
	 */
	private boolean isPwdError;

	public UgcVideoTipLayer(ViewGroup viewGroup) {
		super(viewGroup, null);
	}

	@Override
	public void initView() {
		if (mContext == null) {
			return;
		}
		parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_ugc_video_tip,
				null);

		mUgcTip = (TextView) parentLayout.findViewById(R.id.tips);
		mPwdVerify = (TextView) parentLayout.findViewById(R.id.verify);
		mBackImg = (ImageView) parentLayout.findViewById(R.id.player_msg_layer_ugc_back);

		mPwdVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindow();
			}
		});

		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.onClickEvent(1);
			}
		});

		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // 不让穿透到下面的视频播放界面
			}
		});
	}

	private void showPopWindow() {
		if(mUgcPwdPopupWindow == null){
			// Anchored on the mask layout, so the popup shows over the same window.
			mUgcPwdPopupWindow = new UgcPwdPopupWindow(parentLayout, new UgcPassWordPanelListener());
		}
		mUgcPwdPopupWindow.showUgcPwdPopupWindow();
		if (isPwdError) {
			isPwdError = false;
		}
	}



	@Override
	public void setPresenter(AbsPlayerMaskPresenter maskPresenter) {
		mPresenter = maskPresenter;
		if (mPresenter == null) {
			return;
		}
		// getIPresenter lets a generic presenter expose the UGC-specific calls through this typed
		// reference.
		if (mPresenter.getIPresenter() instanceof UgcVideoTipLayerContract.IPresenter) {
			mExpandPresenter = (UgcVideoTipLayerContract.IPresenter) mPresenter.getIPresenter();
		}
	}


	@Override
	public void hide() {
		// Not gated on mIsShowing; removing a layout that is not a child leaves the parent
		// unchanged.
		if (mParentView != null) {
			mParentView.removeView(parentLayout);
			mIsShowing = false;
		}
	}

	@Override
	public void show() {
		if (parentLayout == null) {
			return;
		}
		super.show();
		if (mParentView != null) {
			mParentView.addView(parentLayout);
		}
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;
	}



	@Override
	public UgcVideoTipLayerContract.IView getIView() {
		return this;
	}


	@Override
	public void renderWithData(PlayerError error) {
		// error and its server code must be non-null. Any code without "509", such as "A00001",
		// switches the tip, while a code containing it keeps the layout's original tip.
		if (!error.getServerCode().contains("509")) {
			isPwdError = true;
			if (mUgcTip != null) {
				mUgcTip.setText(R.string.ugc_code_error_tip);
			}
		}
	}

	@Override
	public void renderWithDataV2(PlayerErrorV2 error) {
		// Same rule applied to the V2 details string, which must also be non-null.
		if (!error.getDetails().contains("509")) {
			isPwdError = true;
			if (mUgcTip != null) {
				mUgcTip.setText(R.string.ugc_code_error_tip);
			}
		}
	}

	private class UgcPassWordPanelListener implements UgcPwdPopupWindow.UgcPasswordPopuListener {

		@Override
		public void sendPassword(String password) {
			// Runs the parameter step before continuePlay, and the popup closes whether or not a
			// typed presenter is present.
			if(mExpandPresenter != null){
				mExpandPresenter.createUgcVerifyParams(password);
				mExpandPresenter.continuePlay();
			}
			if(mUgcPwdPopupWindow != null){
				mUgcPwdPopupWindow.dismiss();
			}
		}

		@Override
		public void cancelVerify() {
			if(mUgcPwdPopupWindow != null){
				mUgcPwdPopupWindow.dismiss();
			}
		}
	}
}
