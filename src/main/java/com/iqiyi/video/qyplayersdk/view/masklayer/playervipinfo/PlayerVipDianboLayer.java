/*
 * Builds and fills a full-screen mask for a video that can be bought on its own or unlocked with
 * VIP. initView inflates the layout, finds the child views and wires the back image, buttons,
 * login row and cast icon to the presenter through numeric click codes. renderWithData then fills
 * texts and visibility from a BuyInfo, choosing between logged-in and logged-out paths and between
 * TW and regular paths. The cast icon reports itself to the VIP presenter when it shows, either
 * from show or from updateCastIcon. renderWithData and the bind methods use the views found in
 * initView, and addCustomView does nothing until the custom container exists.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 
 * VIP 点播
 */
public class PlayerVipDianboLayer extends AbsPlayerVipMaskLayer {

	/** 
	 * 购买提示文案
	 */
	private TextView mPlayerMsgLayerBuyInfoTip;
	/** 
	 * 购买视频按钮
	 */
	private Button mPlayBuyVideoButton;
	/**
	 * 购买VIP按钮
	 */
	private Button mPlayVipButton;
	/**
	 * 点右下角小击后面的一个提示
	 */
	private TextView mPromotionTip;
	private RelativeLayout mPlayerBuyInfoParentView;
	private LinearLayout mPlayBuyButtonArea;
	private RelativeLayout mPlayVipButtonLayout;
	private TextView mVipLoginTip;
	private ImageView mLoginVipTipIcon;
	private LinearLayout mLoginLinerlayout;
	private TextView mBottomEvdeRexTip;
	private LinearLayout mBottomEvdeRexTipLayout;
	private ImageView mChoseVideo;
	private ImageView mPlayerBuyVipImpXiaolu;
	/** 
	 * 外部可添加的视图使用容器
	 */
	private RelativeLayout mCustomViewLayout;
	/**
	 * 退出投屏播放按钮.
	 */
	private Button mPlayerVideoBuyExitCastBtn;

	public PlayerVipDianboLayer(ViewGroup viewGroup, ILandScapePolicy iLandScPolicy) {
		super(viewGroup, iLandScPolicy);
	}

	/**
	 * 添加自定义视图
	 */
	@Override
	public void addCustomView(View view, RelativeLayout.LayoutParams params) {
		// 视图添加到容器之前检查, 是否已经有添加过
		if (mCustomViewLayout == null) {
			return;
		}
		// A view can have only one parent, so a view held by another container is detached first.
		// A view already in this container is left in place so it is not added twice.
		if (view != null) {
			if (view.getParent() != null) {
				if(view.getParent() == mCustomViewLayout){
					// 已经有把该视图添加到容器, 直接返回
					return;
				}
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		// With null params the container's default layout params from addView are used.
		if (params != null) {
			mCustomViewLayout.addView(view,params);
		} else {
			mCustomViewLayout.addView(view);
		}
	}

	@Override
	public void initView() {
		// Without a context nothing is inflated, and all view fields stay null.
		if (mContext == null) {
			return;
		}
		// 导入布局
		parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_dianbo, null);
		// 返回图标
		mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
		// Each listener checks mPresenter at click time, so clicks made before a presenter is
		// attached are dropped.
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(1);
				}
			}
		});
		// 提示文字
		mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
		mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu");

		mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
		mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(17);
				}
			}
		});
		// 购买视频按钮
		mPlayBuyVideoButton = (Button) findViewById("play_buy_video_button");
		mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(14);
				}
			}
		});
		// 购买VIP按钮
		mPlayVipButton = (Button) findViewById("play_vip_button");
		mPlayVipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(18);
				}
			}
		});
		mPlayVipButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
		mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
		mPromotionTip = (TextView) findViewById("promotion_tip");

		mVipLoginTip = (TextView) findViewById("vip_login_tip");
		mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
		mLoginLinerlayout = (LinearLayout) findViewById("login_linerlayout");
		mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(19);
				}
			}
		});

		mPlayerBuyInfoParentView = (RelativeLayout) findViewById("player_buy_info_parent_view");

		mChoseVideo = (ImageView) findViewById("btn_choose_video");

		mBottomEvdeRexTip = (TextView) findViewById("play_buy_video_tv");
		mBottomEvdeRexTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");

		vipImageView = (ImageView) findViewById("btn_cast");
		// Tapping the cast icon first removes the first-show guide bubble and then forwards the
		// click. It logs a ping-back even when no presenter is set.
		vipImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				directRemoveCastBtnFirstShowGuide();
				if (mPresenter != null) {
					mPresenter.onClickEvent(25);
				}
				QYPlayerSDKPingBackTool.onCastBtnInVipMaskClick();
			}
		});
		mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");

		// 拦截触摸事件
		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch on the mask, so touches never reach the
				// player views beneath it.
				return true;
			}
		});
	}

	@Override
	public void renderWithData(BuyInfo buyInfo) {
		if (buyInfo == null) {
			return;
		}
		// When the area check fails, only the area tip is bound. The method returns before the
		// DLNA buttons and the bottom tip listener are set up.
		if(!BuyInfoUtils.checkAreaMode(buyInfo)) {
			bindAreaTip(mPlayerMsgLayerBuyInfoTip,buyInfo);
			return;
		}
		// The TW path binds only the buttons; the buy tip and the promotion tip are bound on the
		// regular path only.
		if (VipInfoUtils.isTWmode()) {
			bindViewDataForTW(buyInfo);
		} else {
			bindViewData(buyInfo);
			bindBuyInfoTip(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, buyInfo);
			if (buyInfo.newPromotionTips != null) {
				mPromotionTip.setVisibility(View.VISIBLE);
				bindPromotionTip(mPromotionTip, mPlayVipButton, buyInfo);
				// Alignment runs after the tip text is bound, so it works on the new text.
				alignPromotionText(mPlayBuyButtonArea,mPlayVipButtonLayout, mPromotionTip);
			} else {
				// INVISIBLE rather than GONE keeps the tip's space in the layout.
				mPromotionTip.setVisibility(View.INVISIBLE);
			}
		}
		updateDlnaButtons(mPlayerVideoBuyExitCastBtn, mPlayBuyVideoButton, mBottomEvdeRexTipLayout);
		
		// The bottom tip row acts as a second buy-video control and sends the same click code as
		// the buy-video button. Its listener is replaced on each render.
		mBottomEvdeRexTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(14);
				}
			}
		});
	
	}
	
	/**
	 * The VIP presenter is told only when the icon changes from hidden to visible while the mask
	 * is showing, so repeated calls with true do not report again. show covers the case where the
	 * icon was already visible before the mask appeared.
	 */
	void updateCastIcon(boolean iconVisible) {
		if (vipImageView != null) {
			if (iconVisible) {
				if (vipImageView.getVisibility() != View.VISIBLE) {
					if (mIsShowing && vipPresenter != null) {
						vipPresenter.onCastBtnShow();
					}
				}
				vipImageView.setVisibility(View.VISIBLE);
			} else {
				vipImageView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void showCastBtnFirstShowGuide() {
		showCastGuideBubble(vipImageView);
	}

	public void bindViewData(BuyInfo buyInfo) {
		// Login state only decides whether the login row stays visible; the priced buttons are
		// built the same way in both branches.
		if (mPassportAdapter.isLogin() == false) {
			preformUnLogin(buyInfo);
		} else {
			preformCommomLogin(buyInfo);
		}
	}

	public void bindViewDataForTW(BuyInfo buyInfo) {
		if (mPassportAdapter.isLogin() == false) {
			preformUnLoginTW(buyInfo);
		} else {
			preformCommomLoginTW(buyInfo);
		}
	}
	
	@Override
	public void onScreenSizeChanged(boolean isLandscape, int viewWidth, int viewHeight) {
		super.onScreenSizeChanged(isLandscape, viewWidth, viewHeight);
		// A resize removes the cast guide bubble and re-aligns the promotion tip to the new size
		// of the button area.
		directRemoveCastBtnFirstShowGuide();
		alignPromotionText(mPlayBuyButtonArea,mPlayVipButtonLayout, mPromotionTip);
	}

	private void preformCommomLogin(BuyInfo buyInfo) {
		// Order matters here: the logged-out binding makes the login row visible, so it must be
		// hidden afterwards.
		preformUnLogin(buyInfo);
		mLoginLinerlayout.setVisibility(View.GONE);
	}

	private void preformCommomLoginTW(BuyInfo buyInfo) {
		preformUnLoginTW(buyInfo);
		mLoginLinerlayout.setVisibility(View.GONE);
	}

	private void preformUnLogin(BuyInfo buyInfo) {
		if (buyInfo == null) {
			return;
		}
		mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_vipvideo_or_buyvideo);
		mPlayBuyVideoButton.setVisibility(View.VISIBLE);
		// If there is no buy data of this type, the method stops here. The button texts, the VIP
		// button, the login row and the panel-show statistic are then left as they were.
		BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
		if (buyData == null) {
			return;
		}
		// The formatted price is inserted into the buy-video string, and the same text is used for
		// both the buy button and the bottom tip.
		String buttonText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video,BuyInfoUtils.fromatPrice(buyData.price));
		mPlayBuyVideoButton.setText(buttonText);
		mBottomEvdeRexTip.setText(buttonText);
		mPlayVipButton.setText(R.string.player_sdk_buy_vip);
		mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
		mPlayVipButton.setCompoundDrawablePadding(6);
		mPlayVipButton.setVisibility(View.VISIBLE);
		mLoginLinerlayout.setVisibility(View.VISIBLE);
		mVipLoginTip.setVisibility(View.VISIBLE);
		mLoginVipTipIcon.setVisibility(View.VISIBLE);
		mVipLoginTip.setText(R.string.player_buy_panel_login_vip_tip);
		QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_db");
	}

	/**
	 * This matches preformUnLogin, except that the login tip icon's visibility is not set here.
	 */
	private void preformUnLoginTW(BuyInfo buyInfo) {
		if (buyInfo == null) {
			return;
		}
		mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_vipvideo_or_buyvideo);
		mPlayBuyVideoButton.setVisibility(View.VISIBLE);
		BuyData buyData = BuyInfoUtils.getBuyDataByType(0,buyInfo);
		if (buyData == null) {
			return;
		}
		String buttonText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video,BuyInfoUtils.fromatPrice(buyData.price));
		mPlayBuyVideoButton.setText(buttonText);
		mBottomEvdeRexTip.setText(buttonText);
		mPlayVipButton.setText(R.string.player_sdk_buy_vip);
		mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
		mPlayVipButton.setCompoundDrawablePadding(6);
		mPlayVipButton.setVisibility(View.VISIBLE);
		mLoginLinerlayout.setVisibility(View.VISIBLE);
		mVipLoginTip.setVisibility(View.VISIBLE);
		mVipLoginTip.setText(R.string.player_buy_panel_login_vip_tip);
		QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_db");
	}

	@Override
	public void show() {
		super.show();
		// Reports the cast icon when the mask appears with the icon already visible;
		// updateCastIcon reports later appearances.
		if (vipImageView.getVisibility() == View.VISIBLE) {
			if (vipPresenter != null) {
				vipPresenter.onCastBtnShow();
			}
		}
	}
}
