/*
 * Full-screen mask layer that shows purchase tips over the player. initViews inflates the layout
 * and wires click handlers. refresh attaches the container to the parent view, prepareView removes
 * it, and the attached flag records which happened last. onBuyInfo chooses between the default
 * tip, the coupon tip and the promotion text, and onClick turns each click into an onSeek call on
 * the delegate.
 */
package buy.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.masklayer2.AbsPlayerMaskLayer;
import app.masklayer2.MaskLayerWrapper;

import res.ErrorStrings;
import res.LayoutIds;
import res.ViewIds;

import account.VipStatus;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * 会员提示页
 */
@Deprecated
public class BuyTipsView extends AbsPlayerMaskLayer<BuyInfoCallback> implements BuyInfoCallback, View.OnClickListener {
	private TextView primaryButton;
	private TextView secondaryButton;
	private LinearLayout couponLayout;
	private TextView couponText;
	private LinearLayout defaultTipLayout;
	private TextView promotionText;
	private MaskLayerWrapper delegate;

	public BuyTipsView(ViewGroup parent) {
		super(parent, null);
	}
	
	/**
	 * The promotion arrow follows the primary button's position, so it is realigned after every
	 * layout change.
	 */
	@Override
	public void updateLayout(boolean isLandscape, int videoWidth, int videoHeight) {
		super.updateLayout(isLandscape, videoWidth, videoHeight);
		alignPromotionArrow();
	}

	@Override
	public void setDelegate(MaskLayerWrapper delegate) {
		this.delegate = delegate;
	}

	/**
	 * Detaches first, then removes the container from any parent that still holds it, because
	 * Android's addView rejects a view that already has a parent. It then re-adds the container
	 * filling the parent.
	 */
	@Override
	public void refresh() {
		if (layoutContainer != null) {
			prepareView();

			super.refresh();

			if (parentView != null) {
				if (layoutContainer.getParent() != null) {
					ViewGroup group = (ViewGroup) layoutContainer.getParent();
					group.removeView(layoutContainer);
				}
				parentView.addView(layoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				attached = true;
			}
		}
	}

	@Override
	public BuyInfoCallback createView() {
		return this;
	}

	/**
	 * Posting defers the read until after a layout pass, when the button's left and width are
	 * known. The margin puts the text at the button's horizontal centre: left 120 and width 200
	 * give leftMargin 220. Nothing happens before initViews has set the views.
	 */
	public void alignPromotionArrow() {
		if (primaryButton == null || promotionText == null) { return; }
		promotionText.post(new Runnable() {
			@Override
			public void run() {
				int buttonLeft = primaryButton.getLeft();
				int bottomLeftHalf = primaryButton.getWidth() / 2;
				ViewGroup.LayoutParams targetParams = promotionText.getLayoutParams();
				if (targetParams instanceof RelativeLayout.LayoutParams) {
					RelativeLayout.LayoutParams realParams = (RelativeLayout.LayoutParams) targetParams;
					realParams.leftMargin = buttonLeft + bottomLeftHalf;
					promotionText.setLayoutParams(realParams);
				}
			}
		});
	}

	/**
	 * Expects initViews to have run, since the layouts are used without null checks. A logged-out
	 * user sees the default tip. A logged-in user sees the coupon tip, with leftCoupon filled into
	 * the string, only when supportVodCoupon is "1" and couponType is "2". In every other case
	 * both tips are hidden.
	 */
	@Override
	public void onBuyInfo(BuyInfo mBuyInfo) {

		if (!VipStatus.isLogin()) {
			defaultTipLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
		} else if (mBuyInfo != null && mBuyInfo.supportVodCoupon.equals("1") && mBuyInfo.couponType.equals("2")) {
			defaultTipLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.VISIBLE);
			couponText.setText(context.getString(ErrorStrings.COUPON_LEFT_TIPS, mBuyInfo.leftCoupon));
		} else {
			defaultTipLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
		}

		// The text becomes visible whenever newPromotionTips is present, but it is replaced only
		// when the code contains A00000 and a cover exists; otherwise it keeps earlier text.
		// INVISIBLE keeps its space in the layout.
		if (mBuyInfo != null && mBuyInfo.newPromotionTips != null) {
			promotionText.setVisibility(View.VISIBLE);

			BuyInfo.NewPromotionTips promotionTip = mBuyInfo.newPromotionTips;
			boolean isValid = promotionTip != null && promotionTip.code != null && promotionTip.code.contains("A00000");
			if (isValid) {
				BuyInfo.Cover firstCover = promotionTip.cover;
				if (firstCover != null) {
					promotionText.setText(firstCover.text1);
					alignPromotionArrow();
				}
			}
		} else {
			promotionText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each known view id maps to one fixed interaction type. Other ids, and clicks made before
	 * setDelegate, do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (delegate != null) {
			int id = v.getId();
			if (id == ViewIds.BUTTON_BUY_VIP) {
				delegate.onSeek(18);
			} else if (id == ViewIds.BUTTON_BUY_TVOD) {
				delegate.onSeek(28);
			} else if (id == ViewIds.LAYOUT_SOLVEVIA_TIPS) {
				delegate.onSeek(19);
			} else if (id == ViewIds.BUTTON_BACK) {
				delegate.onSeek(1);
			} else if (id == ViewIds.LAYOUT_SOLVEVIA_COUPON_TIPS) {
				delegate.onSeek(20);
			}
		}
	}

	/**
	 * Removes the container only when the flag is set, so a second call does nothing.
	 */
	@Override
	public void prepareView() {
		if (parentView != null && attached) {
			parentView.removeView(layoutContainer);
			attached = false;
		}
	}

	@Override
	public void initViews() {
		if (context == null) { return; }
		// The layout is inflated without a root, so the XML root's layout params are not applied;
		// refresh supplies MATCH_PARENT params when attaching.
		layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.SOLVEVIA_TIPS_VIEW_LAYOUT, null);

		primaryButton = layoutContainer.findViewById(ViewIds.BUTTON_BUY_VIP);
		secondaryButton = layoutContainer.findViewById(ViewIds.BUTTON_BUY_TVOD);
		defaultTipLayout = layoutContainer.findViewById(ViewIds.LAYOUT_SOLVEVIA_TIPS);
		backButton = layoutContainer.findViewById(ViewIds.BUTTON_BACK);
		couponLayout = layoutContainer.findViewById(ViewIds.LAYOUT_SOLVEVIA_COUPON_TIPS);
		couponText = layoutContainer.findViewById(ViewIds.SOLVEVIA_COUPON_TEXT);
		promotionText = layoutContainer.findViewById(ViewIds.TEXT_PROMOTION_TOAST_TEXT);

		// Consuming every touch keeps taps on the mask from reaching views beneath it.
		layoutContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		defaultTipLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
	}

	@Override
	public boolean isDisplayable() {
		return attached;
	}

	@Override
	public void showView() {
		super.showView();
		if (textView != null) {
			// 数据缺失，跟换提示
			textView.setText(ErrorStrings.CONTENT_ERROR_DATA_LACKING);
		}
	}
}
