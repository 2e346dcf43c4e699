/*
 * Presenter for the tennis-VIP mask. show, hide and isShowing pass through to the layer, and click
 * ids from the layer go unchanged to the click listener. The constructor needs a non-null layer
 * and video view and registers itself on the layer, so taps can be reported at once. release hides
 * a visible layer and drops the video view and the listener.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

import android.view.View;

import com.iqiyi.video.qyplayersdk.util.PreconditionUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.IMaskLayerEventClickListener;
import com.velreren.baselib.cutout.ImmersiveCompat;

public class PlayerTennisInfoPresenter extends AbsPlayerMaskPresenter<PlayerTennisInfoContract.IPresenter> implements
		PlayerTennisInfoContract.IPresenter {

	private IMaskLayerEventClickListener mClickListener;
	private QYVideoView mQYVideoView;


	@Override
	public void show() {
		if (maskLayer != null) {
			maskLayer.show();
		}
	}

	@Override
	public boolean isEnableImmersive(View popView) {
		// A null view is never immersive; otherwise both the player's function config and the view
		// itself must allow it.
		if (popView == null) {
			return false;
		}
		boolean isEnableImmersive = mQYVideoView.getPlayerConfig().getFunctionConfig().isEnableImmersive()
				&& ImmersiveCompat.isEnableImmersive(popView);
		return isEnableImmersive;
	}

	@Override
	public void hide() {
		if (maskLayer != null) {
			maskLayer.hide();
		}
	}

	@Override
	public boolean isShowing() {
		if (maskLayer != null) {
			return maskLayer.isShowing();
		}
		return false;
	}

	@Override
	public void renderWithData() {

	}

	@Override
	public void setClickListener(IMaskLayerEventClickListener listener) {
		this.mClickListener = listener;
	}


	@Override
	public PlayerTennisInfoContract.IPresenter getIPresenter() {
		return this;
	}

	public PlayerTennisInfoPresenter(AbsPlayerMaskLayer playerTennisInfoView, QYVideoView qyVideoView) {
		maskLayer = PreconditionUtils.requireNonNull(playerTennisInfoView, "TennisInfoView cannot be null");
		mQYVideoView = PreconditionUtils.requireNonNull(qyVideoView, "QYVideoView cannot be null");
		// Registering here is what lets the layer's click handlers reach onClickEvent.
		maskLayer.setPresenter(this);
	}

	@Override
	public void onClickEvent(int eventId) {
		// Relies on setClickListener having run first; ids are not filtered or translated here.
		mClickListener.onClickEvent(eventId);
	}

	@Override
	public void release() {
		// Only a visible layer is hidden, so releasing an already hidden mask leaves its parent
		// untouched.
		if (maskLayer != null && maskLayer.isShowing()) {
			maskLayer.hide();
		}
		mQYVideoView = null;
		mClickListener = null;
	}
}
