/*
 * Offers a choice between buying a single video and buying a VIP membership, arranged by a tip
 * type. showBuyInfoDialog selects a BuyData from the BuyInfo, stores it, and fills the title,
 * validity line and two operation buttons with prices or coupon counts that depend on the type.
 * The normal button either sends the user to login or buys the stored BuyData, the VIP button
 * calls buyVip on the presenter, and both then dismiss the dialog.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

public class BuyVideoInfoDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;

    private TextView mTitle;
    private TextView mCancel;
    private TextView mValidTime;

    private TextView mCouponInfo;

    private TextView mNormalOperation;
    private TextView mVipOperation;

    private BuyData mCurrentBuyData;
    private ISolveViaTipContract.IPresenter mPresenter;

    public BuyVideoInfoDialog(Activity activity, ISolveViaTipContract.IPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
        initView();
    }

    private void initView() {
        // initView runs from the constructor; the check keeps a second call from replacing the
        // Dialog.
        if (mDialog != null) {
            return;
        }

        Context baseContext = VideoViewContextUtils.getBaseContext(mActivity);
        View mContentView = LayoutInflater.from(baseContext).inflate(R.layout.player_dialog_tryseetip_buy_info, null);
        mTitle = (TextView) mContentView.findViewById(R.id.buyinfo_title);
        mCouponInfo = (TextView) mContentView.findViewById(R.id.buyinfo_coupon_info);
        mValidTime = (TextView) mContentView.findViewById(R.id.buyinfo_validtime);

        mNormalOperation = (TextView) mContentView.findViewById(R.id.buyinfo_normal_operation);
        mNormalOperation.setOnClickListener(this);
        mVipOperation = (TextView) mContentView.findViewById(R.id.buyinfo_vip_operation);
        mVipOperation.setOnClickListener(this);
        mCancel = (TextView) mContentView.findViewById(R.id.buyinfo_cancel);
        mCancel.setOnClickListener(this);

        mDialog = new Dialog(mActivity, R.style.common_dialog);
        // Unlike the confirm dialog, the content view is set without explicit layout params.
        mDialog.setContentView(mContentView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    private void performNormalOperationLogic() {
        if (mPresenter == null) {
            return;
        }

        // Login is checked at tap time, not when the dialog is shown, so a user who logs in while
        // it is open goes straight to buyVideo.
        if (!PlayerPassportUtils.isLogin()) {
            mPresenter.login();
        } else {
            mPresenter.buyVideo(mCurrentBuyData);
        }
        // Dismisses after the presenter call; if the presenter is null the method returns first
        // and the dialog stays open.
        hide();
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            mDialog.dismiss();
        } else if (v == mNormalOperation) {
            performNormalOperationLogic();
        } else if (v == mVipOperation) {
            if (mPresenter != null) {
                mPresenter.buyVip();
            }
            hide();
        }
    }

    public void showBuyInfoDialog(int tipType, String tvName, BuyInfo buyInfo) {
        // The title is set before the BuyData check, so it changes even when the method returns
        // without showing the dialog.
        mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_buy_title, tvName));
        // Unlike the confirm dialog there is no isShowing check, so calling this while the dialog
        // is visible refreshes its texts in place.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null) {
            return;
        }

        mCurrentBuyData = buyData;
        String serviceEndTime = BuyInfoUtils.calculateDeallineTime(buyData.period, buyData.periodUnit);
        mValidTime.setText(mActivity.getString(R.string.player_buyinfo_tip_valid, serviceEndTime));

        // Types 2 and 4 show the single price and, only when the VIP price is lower, a VIP price
        // button; example: price 5 and vipPrice 3 show both, while price 3 and vipPrice 3 hide the
        // VIP button.
        if (tipType == 2 || tipType == 4) {
            mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_buy_title, tvName));
            mNormalOperation.setText(mActivity.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price)));
            if (buyData.price > buyData.vipPrice) {
                mVipOperation.setText(mActivity.getString(R.string.player_tryseetip_dialog_vip_buy_video, BuyInfoUtils.fromatPrice(buyData.vipPrice)));
            } else if (buyData.price <= buyData.vipPrice) {
                mVipOperation.setVisibility(View.GONE);
            }
            mCouponInfo.setVisibility(View.GONE);
        } else {
            // Types other than 2, 4, 6, 15 and 16 get only the title and validity line set above
            // before the dialog is shown.
            if (tipType == 6) {
                mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_watch_title, tvName));
                // A price below originPrice sends both prices through formatVipText with the
                // second discount style; equal prices use fromatPriceNew, and a higher price
                // leaves the button text unchanged.
                if (buyData.price < buyData.originPrice) {
                    String buyTips = mActivity.getString(R.string.player_tryseetip_dialog_vip_consume_info,
                            BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
                    SpannableString ss = BuyInfoUtils.formatVipText(mActivity, buyTips, R.style.player_buyinfo_discountPrice2, R.style.player_buyinfo_originalPrice);
                    mNormalOperation.setText(ss, TextView.BufferType.SPANNABLE);
                } else if (buyData.price == buyData.originPrice) {
                    mNormalOperation.setText(mActivity.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPriceNew(buyData.price)));
                }
                mCouponInfo.setVisibility(View.VISIBLE);
                // vodCouponCount is a string compared with the literal "0" to choose between the
                // text with the count and the text without it.
                if (!buyInfo.vodCouponCount.equals("0")) {
                    mVipOperation.setText(mActivity.getString(R.string.player_continue_bue_vip_get_coupoun, buyInfo.vodCouponCount));
                } else {
                    mVipOperation.setText(R.string.player_continue_bue_vip_get_no_coupoun);
                }
            } else if (tipType == 15) {
                mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_watch_title, tvName));
                mNormalOperation.setText(mActivity.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.originPrice)));
                mVipOperation.setText(R.string.tw_player_tryseetip_buy_vip_dialog);
            } else if (tipType == 16) {
                mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_watch_title, tvName));
                mNormalOperation.setText(mActivity.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.originPrice)));
                if (!buyInfo.vodCouponCount.equals("0")) {
                    mVipOperation.setText(mActivity.getString(R.string.player_buy_vip_get_coupoun, buyInfo.vodCouponCount));
                } else {
                    mVipOperation.setText(R.string.player_buy_vip_get_no_coupoun);
                }
            }
        }

        mDialog.show();
    }

    public void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * After release the presenter is null, so the normal button returns early and the VIP button
     * runs only the null-checked hide.
     */
    public void release() {
        mActivity = null;

        hide();
        mDialog = null;
        mPresenter = null;
    }

}
