/*
 * Builds the mask that sells a VIP package, with one purchase button whose label and click code
 * depend on the package type in the BuyInfo. initView inflates the layout and wires the back,
 * exit-cast and purchase buttons. renderWithData stores the BuyInfo, fills the tip, the promotion
 * tip and the button text, and then updates only the exit-cast button. The purchase click re-reads
 * the stored BuyInfo, so it acts on the last info that passed the area check.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.text.TextUtils;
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

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * VIP 套餐
 */
public class PlayerVipPackageLayer extends AbsPlayerVipMaskLayer {
	/**
	 * This type is passed to getBuyDataByType to pick the package entry. A packageType equal to
	 * the star constant switches both the button label and the click code.
	 */
	private static final int BUY_DATA_TYPE_PACKAGE = 2;
	private static final int BUY_DATA_PACKAGE_STAR_TYPE = 3;
	
	/** 
	 * 购买提示文案
	 */
	private TextView mPlayerMsgLayerBuyInfoTip;
	/**
	 * 购买VIP按钮
	 */
	private Button mPlayVipButton;
	private RelativeLayout mPlayBuyButtonLayout;
	/**
	 * 点右下角小击后面的一个提示
	 */
	private TextView mPromotionTip;
	private LinearLayout mPlayBuyButtonArea;
	/**
	 * Set only when the area check passes. The VIP button click reads it and does nothing while it
	 * is null.
	 */
	private BuyInfo mBuyInfo;
	/**
	 * 外部可添加的视图使用容器
	 */
	private RelativeLayout mCustomViewLayout;
	/**
	 * 退出投屏播放按钮.
	 */
	private Button mPlayerVideoBuyExitCastBtn;

	public PlayerVipPackageLayer(ViewGroup viewGroup, ILandScapePolicy iLandScPolicy) {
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
		// A view held by another container is detached first, since a view can have only one
		// parent. A view already in this container is left in place.
		if (view != null) {
			if (view.getParent() != null) {
				if (view.getParent() == mCustomViewLayout) {
					// 已经有把该视图添加到容器, 直接返回
					return;
				}
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		if (params != null) {
			mCustomViewLayout.addView(view, params);
		} else {
			mCustomViewLayout.addView(view);
		}
	}

	@Override
	public void initView() {
		if (mContext == null) {
			return;
		}

		// 导入布局
		parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_vip_package, null);
		// 返回图标
		mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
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
		
		mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
		mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPresenter != null) {
					mPresenter.onClickEvent(17);
				}
			}
		});
		
		// 购买VIP按钮
		mPlayVipButton = (Button) findViewById("play_vip_button");
		mPlayVipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The click code is chosen from the package entry at click time: 35 for the star
				// type, and 22 otherwise, including when no package entry exists.
				if (mPresenter != null && mBuyInfo != null) {
					BuyData buyData = BuyInfoUtils.getBuyDataByType(BUY_DATA_TYPE_PACKAGE, mBuyInfo);
					if(buyData != null && buyData.packageType == BUY_DATA_PACKAGE_STAR_TYPE){
						mPresenter.onClickEvent(35);
					}else{
						mPresenter.onClickEvent(22);
					}
				}
			}
		});
		mPlayBuyButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
		mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
		mPromotionTip = (TextView) findViewById("promotion_tip");

		mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");
		// 拦截触摸事件
		parentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true consumes every touch, so touches never reach the player views
				// beneath the mask.
				return true;
			}
		});
	}

	@Override
	public void renderWithData(BuyInfo buyInfo) {
		// The area is checked before the BuyInfo is stored. A failing area therefore leaves
		// mBuyInfo at its previous value, and the purchase button keeps acting on it.
		if(!BuyInfoUtils.checkAreaMode(buyInfo)) {
			bindAreaTip(mPlayerMsgLayerBuyInfoTip,buyInfo);
			return;
		}
		this.mBuyInfo = buyInfo;
		if (VipInfoUtils.isTWmode()) {
			bindViewDataForTW(buyInfo);
		} else {
			bindViewData(buyInfo);
		}
		// Only the exit-cast button is updated; null is passed for the buy-video button and the
		// bottom tip, which this mask does not have.
		updateDlnaButtons(mPlayerVideoBuyExitCastBtn, null, null);
	}

	private void bindViewData(BuyInfo buyInfo) {
		mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_package);
		// The promotion tip is shown only when newPromotionTips is present; otherwise INVISIBLE
		// keeps its space in the layout.
		if (buyInfo != null && buyInfo.newPromotionTips != null) {
			mPromotionTip.setVisibility(View.VISIBLE);
			bindPromotionTip(mPromotionTip, mPlayVipButton, buyInfo);
			alignPromotionText(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
		} else {
			mPromotionTip.setVisibility(View.INVISIBLE);
		}
		mPlayBuyButtonLayout.setVisibility(View.VISIBLE);
		mPlayVipButton.setVisibility(View.VISIBLE);
		
        BuyData buyData = BuyInfoUtils.getBuyDataByType(BUY_DATA_TYPE_PACKAGE, buyInfo);
        // For a star-type package the label comes from the entry name, so the name "X" gives
        // "购买X". A fixed star string is used when the name is empty, and every other case uses the
        // plan string.
        if(buyData != null && buyData.packageType == BUY_DATA_PACKAGE_STAR_TYPE){
        	if (!TextUtils.isEmpty(buyData.name)) {
        		mPlayVipButton.setText("购买" + buyData.name);
			} else {
				mPlayVipButton.setText(R.string.player_buyinfo_buy_star);
			}
        }else{
        	mPlayVipButton.setText(R.string.player_buyinfo_buy_plan);
        }
	}

	private void bindViewDataForTW(BuyInfo buyInfo) {
		// TW mode uses the same binding as the regular path.
		bindViewData(buyInfo);
	}

	@Override
	public void onScreenSizeChanged(boolean isLandscape, int viewWidth, int viewHeight) {
		super.onScreenSizeChanged(isLandscape, viewWidth, viewHeight);
		// Re-aligns the promotion tip to the resized button area after the base class handles the
		// size change.
		alignPromotionText(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
	}
}
