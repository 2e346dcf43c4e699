/*
 * Builds and fills a mask layer over the player that offers a VIP purchase, a login entry and cast
 * controls. initView inflates the layout, finds its views and sets each button to pass a fixed
 * event code to mPresenter. renderWithData then fills those views from a BuyInfo. Cast-button
 * visibility is set from outside through updateCastIcon. show and updateCastIcon tell vipPresenter
 * when the cast button is visible while the layer is showing. initView must run before
 * renderWithData and show, because they use its views without null checks.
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

import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import org.velreren.android.corejar.model.BuyInfo;

public class PlayerCommonVipLayer extends AbsPlayerVipMaskLayer {
    private LinearLayout mLoginLinerlayout;
    private ImageView mLoginVipTipIcon;
    private RelativeLayout mPlayerBuyInfoParentView;
    private TextView mPlayerMsgLayerBuyInfoTip;
    private RelativeLayout mPlayBuyButtonLayout;
    private LinearLayout mPlayBuyButtonArea;
    private Button mPlayBuyButton;
    private ImageView mPlayerBuyVipImpXiaolu;
    private Button mPlayerVideoBuyExitCastBtn;
    private ImageView mChoseVideo;
    private TextView mPromotionTip;
    private TextView mVipLoginTip;
    private RelativeLayout mCustomViewLayout;

    public PlayerCommonVipLayer(ViewGroup parent, ILandScapePolicy ILandScapePolicy) {
        super(parent, ILandScapePolicy);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        // Until initView has found the container, a custom view passed here is dropped rather than
        // kept for later.
        if (mCustomViewLayout == null) {
            return;
        }
        // A view already in this container is left alone. A view attached to another parent is
        // detached first, because Android's addView throws IllegalStateException when the child
        // already has a parent.
        if ((view != null) && (view.getParent() != null)) {
            if (view.getParent() == mCustomViewLayout) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // With null params, the container's default layout params are used.
        if (params != null) {
            mCustomViewLayout.addView(view, params);
        }
        else {
            mCustomViewLayout.addView(view);
        }
    }

    @Override
    public void initView() {
        if (mContext == null) return;
        // Inflated with a null root, so the root's layout attributes are not resolved against any
        // parent at this point.
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.qiyi_sdk_player_mask_layer_vip_info, null); // 找到layout
        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler only passes a fixed code to mPresenter and does nothing while
                // no presenter is set: 1 for the back image, 17 for exit cast, 18 for buy, 19 for
                // login, 25 for cast.
                if (mPresenter != null) {
                    mPresenter.onClickEvent(1);
                }
            }
        });
        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu"); // 小鹿icon
        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn"); // 退出投屏按钮

        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(17);
                }
            }
        });

        mPlayBuyButton = (Button) findViewById("play_vip_button");
        mPlayBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(18);
                }
            }
        });
        mPlayBuyButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
        mPromotionTip = (TextView) findViewById("promotion_tip");
        mVipLoginTip = (TextView) findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
        // 登录按钮
        mLoginLinerlayout = (LinearLayout) findViewById("login_linerlayout");
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(19);
                }
            }
        });
        mPlayerBuyInfoParentView = (RelativeLayout) findViewById("player_buy_info_parent_view");

        mChoseVideo = (ImageView) findViewById("btn_choose_video"); // 选集按钮

        vipImageView = (ImageView) findViewById("btn_cast"); // 投屏按钮

        vipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide bubble pointing at the cast button is removed before the click is
                // passed on, so it does not stay after the button has been used.
                directRemoveCastBtnFirstShowGuide();
                if (mPresenter != null) {
                    mPresenter.onClickEvent(25);
                }
                // The statistics ping fires on every cast click, even when mPresenter is null.
                QYPlayerSDKPingBackTool.onCastBtnInVipMaskClick();
            }
        });

        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view"); // 自定义view

        // Returning true also for ACTION_DOWN means views under the layer never receive any part
        // of the gesture.
        parentLayout.setOnTouchListener(new View.OnTouchListener() { // 消费点击事件，不再向下类传递
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    @Override
    public void onScreenSizeChanged(boolean isFullScreen, int l, int t) {
        // After a resize, the cast guide bubble is removed and the promotion text is realigned
        // against the buy button area, whose size may have changed.
        super.onScreenSizeChanged(isFullScreen, l, t);
        directRemoveCastBtnFirstShowGuide();
        alignPromotionText(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
    }

    @Override
    public void renderWithData(BuyInfo details) {
        // A null BuyInfo leaves every view as it was.
        if (details != null) {
            // When checkAreaMode is false, only the area tip is bound. The login row, buy button
            // and promotion views keep their previous state.
            if (!BuyInfoUtils.checkAreaMode(details)) {
                bindAreaTip(mPlayerMsgLayerBuyInfoTip, details);
            }
            else {
                // The login row is shown only to users who are not logged in.
                if (mPassportAdapter.isLogin()) {
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
                else {
                    mLoginLinerlayout.setVisibility(View.VISIBLE);
                }
                mPlayBuyButton.setText(R.string.player_sdk_buy_vip);
                mPlayBuyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
                mPlayBuyButton.setCompoundDrawablePadding(6);
                mPlayBuyButtonLayout.setVisibility(View.VISIBLE);
                if (details.newPromotionTips != null) {
                    mPromotionTip.setVisibility(View.VISIBLE);
                    bindPromotionTip(mPromotionTip, mPlayBuyButton, details);
                    // Alignment runs after the tip is bound, so it works with the new promotion
                    // text.
                    alignPromotionText(mPlayBuyButtonArea, mPlayBuyButtonLayout, mPromotionTip);
                }
                else {
                    // INVISIBLE rather than GONE keeps the tip's space in the layout, so the buy
                    // button area does not move.
                    mPromotionTip.setVisibility(View.INVISIBLE);
                }
                bindBuyInfoTip(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, details);
                // Only the exit-cast button is passed; the other two arguments are null.
                updateDlnaButtons(mPlayerVideoBuyExitCastBtn, null, null);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Reports the cast button to vipPresenter each time the layer is shown with that button
        // visible.
        if (vipImageView.getVisibility() == View.VISIBLE && vipPresenter != null) {
            vipPresenter.onCastBtnShow();
        }
    }

    //箭头指向投屏按钮
    @Override
    public void showCastBtnFirstShowGuide() {
        showCastGuideBubble(vipImageView);
    }

    //更新投屏按钮的显示状态
    void updateCastIcon(boolean isShow) {
        if (vipImageView != null) {
            if (isShow) {
                // The callback fires only on a change from hidden to visible while the layer is
                // showing, so repeated calls with true report once. If the layer is hidden at that
                // moment, show reports it later.
                if (vipImageView.getVisibility() != View.VISIBLE && mIsShowing && vipPresenter != null) {
                    vipPresenter.onCastBtnShow();
                }
                vipImageView.setVisibility(View.VISIBLE);
            }
            else {
                // GONE also removes the button's space from the layout.
                vipImageView.setVisibility(View.GONE);
            }
        }
    }

}
