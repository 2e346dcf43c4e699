/*
 * Confirms a purchase or coupon use for a video in a modal dialog. The constructor inflates the
 * layout once and builds the Dialog. show picks a BuyData from the BuyInfo, fills the title,
 * validity and price or coupon text by tip type, and records the type and data so the confirm
 * button can later call buyVideo or consumeCouponRequestPlay on the presenter. release drops the
 * activity and presenter and dismisses the dialog.
 */
package com.iqiyi.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class BuyVideoConfirmDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;

    private TextView mTitle;
    private TextView mCancel;
    private TextView mConfirm;
    private TextView mValidTime;
    private TextView mConsumeInfo;
    private ISolveViaTipContract.IPresenter mPresenter;

    /**
     * Written only by show and read by performConfirmLogic, so confirm acts on the values from the
     * most recent show that got past its early return.
     */
    private int mCurrentTipType;
    private BuyData mCurrentBuyData;

    public BuyVideoConfirmDialog(Activity activity, ISolveViaTipContract.IPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
        initView();
    }

    private void initView() {
        // Keeps a repeated initView call from building a second Dialog.
        if (mDialog != null) {
            return;
        }

        Context baseContext = VideoViewContextUtils.getBaseContext(mActivity);
        // Inflated from the base context returned by VideoViewContextUtils, while the Dialog
        // itself is created on the Activity.
        View contentView = LayoutInflater.from(baseContext).inflate(R.layout.player_video_view_tryseetip_consume_config_dialog, null);
        mTitle = (TextView) contentView.findViewById(R.id.buyinfo_title);
        mValidTime = (TextView) contentView.findViewById(R.id.buyinfo_validtime);
        mConsumeInfo = (TextView) contentView.findViewById(R.id.consume_info);
        mCancel = (TextView) contentView.findViewById(R.id.buyinfo_cancel);
        mCancel.setOnClickListener(this);
        mConfirm = (TextView) contentView.findViewById(R.id.buyinfo_confirm);
        mConfirm.setOnClickListener(this);

        mDialog = new Dialog(mActivity, R.style.common_dialog);
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // #00000000 is fully transparent, so only the inflated layout's own background is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    private void performConfirmLogic() {
        if (mPresenter == null) {
            return;
        }

        // Type 5 buys the stored BuyData, and type 6 shows a toast and consumes a coupon; any
        // other type, including 16, which show accepts, does nothing on confirm.
        if (mCurrentTipType == 5) {
            mPresenter.buyVideo(mCurrentBuyData);
        } else if (mCurrentTipType == 6) {
            ToastUtils.defaultToast(mActivity, "VIP用户使用点播券", Toast.LENGTH_SHORT);
            mPresenter.consumeCouponRequestPlay();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            mDialog.dismiss();
        } else if (v == mConfirm) {
            // The dialog is dismissed before the presenter is called; cancel only dismisses.
            hide();
            performConfirmLogic();
        }
    }

    public void show(int tipType, String tvName, BuyInfo buyInfo) {
        // Uses the BuyData selected by type 0 from the BuyInfo; if there is none, or the dialog is
        // already on screen, nothing changes and the stored type and data keep their earlier
        // values.
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null || mDialog.isShowing()) {
            return;
        }

        if (tipType == 6) {
            mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_watch_title, tvName));
        } else {
            mTitle.setText(mActivity.getString(R.string.player_buyinfo_dialog_buy_title, tvName));
        }

        mCurrentBuyData = buyData;
        mCurrentTipType = tipType;

        // The deadline string is derived from the period and its unit, then inserted into the
        // validity resource string.
        String serviceEndTime = BuyInfoUtils.calculateDeallineTime(buyData.period, buyData.periodUnit);
        mValidTime.setText(mActivity.getString(R.string.player_buyinfo_tip_valid, serviceEndTime));

        if (mCurrentTipType == 5) {
            // Example: price 3 and originPrice 6 build the discount string with both prices,
            // styled with the first discount style and the original price style; equal prices show
            // one price; a price above originPrice sets no text, so mConsumeInfo keeps what it
            // showed before.
            if (buyData.price < buyData.originPrice) {
                String allPrice = mActivity.getString(R.string.player_tryseetip_dialog_vip_consume_info,
                        BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
                SpannableString ss = BuyInfoUtils.formatVipText(ContextUtils.getOriginalContext(mActivity),
                        allPrice, R.style.player_buyinfo_discountPrice1, R.style.player_buyinfo_originalPrice);

                mConsumeInfo.setText(ss, TextView.BufferType.SPANNABLE);
            } else if (buyData.price == buyData.originPrice) {
                mConsumeInfo.setText(mActivity.getString(R.string.player_normal_buy_video, BuyInfoUtils.fromatPrice(buyData.price)));
            }
        } else if (mCurrentTipType == 6 || mCurrentTipType == 16) {
            mConsumeInfo.setText(Html.fromHtml(mActivity.getString(R.string.player_tryseetip_dialog_vip_consume_coupon, buyInfo.leftCoupon)));
        }

        mDialog.show();
    }

    public void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * After release, performConfirmLogic returns early because the presenter is null.
     */
    public void release() {
        mActivity = null;
        mPresenter = null;

        hide();
        mDialog = null;
    }

}
