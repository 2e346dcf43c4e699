/*
 * Builds the tennis-VIP mask over the player, with a back button and a login-or-buy button whose
 * taps reach the presenter as event ids 1 and 16. initView inflates the layout and picks the
 * button label from the login state at that moment. show and hide add and remove the full-size
 * layout on the parent view, and mIsShowing tracks whether it is attached. setPresenter must run
 * before any tap, because both click handlers call the presenter directly.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo;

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

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerTennisInfoLayer extends AbsPlayerMaskLayer<PlayerTennisInfoContract.IView>
		implements PlayerTennisInfoContract.IView{

	/**
	 * Set by the presenter's constructor and null until then; the click handlers below dereference
	 * it.
	 */
	private AbsPlayerMaskPresenter mPresenter;

	public PlayerTennisInfoLayer(ViewGroup viewGroup) {
		super(viewGroup, null);
	}

	@Override
	public void initView() {
		if (mContext == null) {
			return;
		}
		parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_tennis_buyinfo,
				null);
		mBackImg = findViewById("player_msg_layer_buy_info_back");
		RelativeLayout mOperateBuyTxt = findViewById("login_or_buy_tennis_vip");
		TextView tennis = findViewById("login_or_buy_tennis");
		int id;
		// The label is fixed here at inflate time, so logging in later does not change it on an
		// already built layer.
		if (!PlayerPassportUtils.isLogin()) {
			id = R.string.player_login_tennis_vip;
		} else {
			id = R.string.player_buy_tennis_vip;
		}
		tennis.setText(id);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.onClickEvent(1);
			}
		});
		mOperateBuyTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.onClickEvent(16);
			}
		});

		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // 不让穿透到下面的视频播放界面
			}
		});
	}

	@Override
	public void setPresenter(AbsPlayerMaskPresenter maskPresenter) {
		this.mPresenter = maskPresenter;
	}

	@Override
	public void hide() {
		// Guarded by mIsShowing so a repeated hide leaves the parent untouched.
		if (mParentView != null && mIsShowing) {
			mParentView.removeView(parentLayout);
			mIsShowing = false;
		}
	}

	@Override
	public void show() {
		super.show();
		if (parentLayout == null) {
			return;
		}
		// Removing first keeps a second show from adding the same layout twice, which Android
		// rejects for a view that already has a parent.
		hide();
		super.show();
		if (mParentView != null) {
			mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mIsShowing = true;
		}
	}

	@Override
	public boolean isShowing() {
		return mIsShowing;
	}

	@Override
	public void onInPipShow() {
		super.onInPipShow();
		// The picture-in-picture text view comes from the base class and may be absent, so it is
		// checked before use.
		if (pipInfoText != null) {
			pipInfoText.setText(R.string.player_pip_vip_buy_tips);
		}
	}

	@Override
	public PlayerTennisInfoContract.IView getIView() {
		return this;
	}

	/**
	 * Resolves the view by its resource name and returns null before the layout is inflated. The
	 * cast is unchecked, so a wrong target type fails at the caller's assignment.
	 */
	private <T> T findViewById(String idStr) {
		if (parentLayout == null) {
			return null;
		}
		return (T) parentLayout.findViewById(PlayerResourcesTool.getResourceIdForID(idStr));
	}
}
