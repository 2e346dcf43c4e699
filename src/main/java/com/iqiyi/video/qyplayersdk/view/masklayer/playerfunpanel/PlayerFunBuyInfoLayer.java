/*
 * Shows a full-screen purchase panel over the player and routes taps on it to a presenter as
 * integer event codes. initView inflates the layout, finds the buttons and rows, and sets this
 * class as the click listener; show and hide attach and detach that layout on the parent view.
 * renderWithData picks between a login row, a coupon row or neither, based on login state and the
 * given BuyInfo. It then fills the promotion tip, which updatePromotionTextPosition keeps centred
 * above the VIP button after each layout or screen-size change.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class PlayerFunBuyInfoLayer extends AbsPlayerMaskLayer<PlayerFunBuyInfoContract.IView> implements View.OnClickListener, PlayerFunBuyInfoContract.IView {
    private TextView mBuyVip;
    private TextView mBuyFun;
    /**
     * Set through setPresenter; until it is set, onClick drops every tap.
     */
    private AbsPlayerMaskPresenter mPresenter;
    private LinearLayout mLogin;
    private LinearLayout mUseCoupon;
    private TextView mUseCouponText;
    private TextView mPromotionTip;

    /**
     * Nothing is built here: initView must run with a non-null context before show has a layout to
     * attach.
     */
    public PlayerFunBuyInfoLayer(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public PlayerFunBuyInfoContract.IView getIView() {
        return this;
    }

    @Override
    public void hide() {
        // The guard lets hide be called repeatedly: the layout is removed only while it is marked
        // as showing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(parentLayout);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        // Without a context no layout is inflated, and show then returns early because
        // parentLayout is still null.
        if (mContext == null) {
            return;
        }
        // The layout is inflated with no root, so it stays detached until show adds it with
        // MATCH_PARENT parameters.
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_fun_buy_info_layer, null);
        

        mBuyVip = parentLayout.findViewById(R.id.buy_vip);
        mBuyFun = parentLayout.findViewById(R.id.buy_fun);
        mLogin = parentLayout.findViewById(R.id.login_linear);
        // mBackImg is an inherited field; it is looked up here so that taps on the back view also
        // go through onClick.
        mBackImg = parentLayout.findViewById(R.id.back);
        mUseCoupon = parentLayout.findViewById(R.id.use_coupon_linear);
        mUseCouponText = parentLayout.findViewById(R.id.use_coupon);
        mPromotionTip = parentLayout.findViewById(R.id.promotion_tip);

        // Returning true consumes every touch that lands on the panel, so touches never reach the
        // views underneath it.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mBuyVip.setOnClickListener(this);
        mBuyFun.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mUseCoupon.setOnClickListener(this);

    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onClick(View view) {
        // Each view id maps to a fixed event code, and the presenter passes that code on
        // unchanged.
        if (mPresenter != null) {
            if (view.getId() == R.id.buy_vip) {
                mPresenter.onClickEvent(18);
            } else if (view.getId() == R.id.buy_fun) {
                mPresenter.onClickEvent(28);
            } else if (view.getId() == R.id.login_linear) {
                mPresenter.onClickEvent(19);
            } else if (view.getId() == R.id.back) {
                mPresenter.onClickEvent(1);
            } else if (view.getId() == R.id.use_coupon_linear) {
                mPresenter.onClickEvent(20);
            }
        }
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // pipInfoText is inherited from the base layer and may not exist, so it is null-checked
        // before its text is set.
        if (pipInfoText != null) {
            pipInfoText.setText(R.string.player_pip_vip_buy_tips);
        }
    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int videoWidth, int videoHeight) {
        super.onScreenSizeChanged(isFullScreen, videoWidth, videoHeight);
        // A size change moves the VIP button, so the promotion tip is centred over it again.
        updatePromotionTextPosition();
    }

    @Override
    public void renderWithData(BuyInfo buyInfo) {
        // The login row takes priority whenever the user is logged out, whatever buyInfo holds.
        // The coupon row appears only for a logged-in user when supportVodCoupon is "1" and
        // couponType is "2". A logged-in user with couponType "0" gets neither row.
        if (!PlayerPassportUtils.isLogin()) {
            mLogin.setVisibility(View.VISIBLE);
            mUseCoupon.setVisibility(View.GONE);
        } else if (buyInfo != null && buyInfo.supportVodCoupon.equals("1") &&
                buyInfo.couponType.equals("2")) {
            mLogin.setVisibility(View.GONE);
            mUseCoupon.setVisibility(View.VISIBLE);
            // leftCoupon is formatted into the coupon string resource, so the row shows how many
            // coupons are left.
            mUseCouponText.setText(mContext.getString(R.string.player_fun_use_coupon, buyInfo.leftCoupon));

        } else {
            mLogin.setVisibility(View.GONE);
            mUseCoupon.setVisibility(View.GONE);
        }
        // The tip is made visible first; its text is replaced only when the tips code contains
        // "A00000" and a cover exists.
        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            mPromotionTip.setVisibility(View.VISIBLE);
            BuyInfo.NewPromotionTips newPromotionTip = buyInfo.newPromotionTips;
            if (newPromotionTip == null || newPromotionTip.code == null || !newPromotionTip.code.contains("A00000")) {
                return;
            }
            BuyInfo.Cover cover = newPromotionTip.cover;
            if (cover == null) {
                return;
            }
            mPromotionTip.setText(cover.text1);
            updatePromotionTextPosition();
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so views positioned relative to it
            // do not move.
            mPromotionTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        if (parentLayout == null) {
            return;
        }
        // Removing any earlier attachment first keeps repeated show calls from adding parentLayout
        // to the parent a second time; Android rejects adding a view that already has a parent.
        hide();

        super.show();
        if (mParentView != null) {
            mParentView.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The layer counts as showing only once it has actually been added to a parent.
            mIsShowing = true;
        }
    }

    public void updatePromotionTextPosition() {
        if (mBuyVip == null || mPromotionTip == null) {
            return ;
        }
        // The work is posted so that it runs after layout, when getLeft and getWidth return
        // measured values instead of zero.
        mPromotionTip.post(new Runnable() {
            @Override
            public void run() {
                //获取vip按钮的left
                int vip_button_left = mBuyVip.getLeft();
                //计算促销文案的left
                int promotionTextLeft = vip_button_left +
                        (mBuyVip.getWidth() - mPromotionTip.getWidth()) / 2;
                // The left margin computed above centres the tip over the button. With button left
                // 100, button width 200 and tip width 120, the margin is 100 + (200 - 120) / 2 =
                // 140.
                ViewGroup.LayoutParams viewGroupLayoutParams = mPromotionTip.getLayoutParams();
                // The margin is applied only when the tip sits in a RelativeLayout; for any other
                // parameter type the position is left as it is.
                if (viewGroupLayoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) viewGroupLayoutParams).leftMargin = promotionTextLeft;
                    mPromotionTip.setLayoutParams(viewGroupLayoutParams);
                }
            }
        });
    }
}
