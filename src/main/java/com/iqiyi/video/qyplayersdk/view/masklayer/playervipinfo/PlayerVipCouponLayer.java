/*
 * Renders a player mask layer that offers a choice, for a video that needs a purchase, between
 * buying the single video and using a coupon or buying VIP. Its texts, icons and button visibility
 * depend on login state, VIP state and whether a valid coupon exists. renderWithData is the entry
 * point: it stores the BuyInfo and shows only an area tip when BuyInfoUtils.checkAreaMode rejects
 * it. Otherwise it hands off to the TW or the standard binder, and each binder picks one of three
 * preform methods by passport state. initView must run first, because it inflates the layout and
 * assigns the view fields those methods write to. Clicks are forwarded to the presenter as numeric
 * event codes, and each preform path that gets past its BuyData lookup ends by reporting a
 * panel-show statistic.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import android.text.Html;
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
 * mContext, mPassportAdapter, mPresenter, vipPresenter, parentLayout, mBackImg, mHashCode,
 * findViewById and the pingback, tip and alignment helpers are not declared here; they are
 * inherited from AbsPlayerVipMaskLayer or its ancestors.
 */
public class PlayerVipCouponLayer extends AbsPlayerVipMaskLayer {
    private Button mPlayerVideoBuyExitCastBtn;
    private RelativeLayout mPlayerBuyInfoParentView;
    /**
     * Last non-null BuyInfo given to renderWithData. The VIP button click listener reads it to
     * decide whether to send a promotion click pingback.
     */
    private BuyInfo mBuyInfo;
    private TextView mCouponInfo;
    private LinearLayout mLoginLinerlayout;
    private TextView mVipLoginTip;
    private ImageView mLoginVipTipIcon;
    private RelativeLayout mCustomViewLayout;
    /**
     * Text view inside a clickable bottom layout. Each preform path that builds a price text
     * writes the same string here as on mPlayBuyVideoButton, so the two always show matching
     * prices.
     */
    private TextView mBottomEvdeRexTip;
    private LinearLayout mBottomEvdeRexTipLayout;
    private ImageView mChoseVideo;
    private LinearLayout mPlayBuyButtonArea;
    private TextView mPlayBuyTicketInfo;
    private Button mPlayBuyVideoButton;
    private Button mPlayVipButton;
    private RelativeLayout mPlayVipButtonLayout;
    private ImageView mPlayerBuyVipImpXiaolu;
    private TextView mPlayerMsgLayerBuyInfoTip;
    /**
     * Only passes parent and policy to the superclass; no views exist until initView inflates the
     * layout.
     */
    public PlayerVipCouponLayer(ViewGroup parent, ILandScapePolicy policy) {
        super(parent, policy);
    }

    /**
     * Three-way dispatch: not logged in goes to preformUnLogin, logged-in VIP to preformVipLogin,
     * and logged-in non-VIP to preformCommonLogin. isVip is consulted only after isLogin is true.
     */
    private void bindViewData(BuyInfo buyInfo) {
        if (!mPassportAdapter.isLogin()) {
            preformUnLogin(buyInfo);
        } else {
            // 已经登录
            if (mPassportAdapter.isVip()) {
                preformVipLogin(buyInfo);
            } else {
                preformCommonLogin(buyInfo);
            }
        }
    }

    /**
     * Same dispatch as bindViewData, but it targets the TW variants, which use TW string resources
     * and a different button layout.
     */
    private void bindViewDataForTW(BuyInfo buyInfo) {
        if (!mPassportAdapter.isLogin()) {
            preformUnLoginTW(buyInfo);
        } else {
            // 已经登录
            if (mPassportAdapter.isVip()) {
                preformVipLoginTW(buyInfo);
            } else {
                preformCommonLoginTW(buyInfo);
            }
        }
    }

    /**
     * Both branches look up the type-0 BuyData and build the buy-video text by comparing prices.
     * price below originPrice (e.g. 300 vs 600) uses the discount string, which is filled with the
     * new-format price and the old-format original. Equal prices use the normal string. A price
     * above originPrice leaves the text empty.
     */
    private void preformVipLogin(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip
                    .setText(R.string.player_buyinfo_tip_use_coupon);
            // The buy button is shown before the BuyData check. If no type-0 BuyData exists, the
            // method returns with the button visible but still holding its earlier text, and the
            // statistic at the end is skipped.
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(
                    0, buyInfo);
            if (buyData == null) {
                return;
            }
            String buyVideoTipTxt = "";
            if (buyData.price < buyData.originPrice) {
                buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                        .getString(R.string.player_buyinfo_vip_discout_buy_video,
                                BuyInfoUtils.fromatPriceNew(buyData.price),
                                BuyInfoUtils.fromatPrice(buyData.originPrice));
            }else if(buyData.price == buyData.originPrice){
            	buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                        .getString(R.string.player_normal_buy_video,
                                BuyInfoUtils.fromatPriceNew(buyData.price));
            }
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayVipButton.setVisibility(View.VISIBLE);
            // The promotion-show pingback for the button tag is sent once the VIP button has
            // become visible.
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));

            // setCompoundDrawables draws with the drawable's current bounds, which start empty; so
            // the bounds are set to the minimum size first. The IntrinsicBounds variant used
            // elsewhere does this sizing by itself.
            Drawable drawable = ActivityCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext,
                    R.drawable.qiyi_sdk_player_btn_usecoupon_left);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPlayVipButton.setCompoundDrawables(drawable, null, null, null);
            mPlayVipButton.setCompoundDrawablePadding(6);

            mPlayVipButton
                    .setText(R.string.player_sdk_use_coupon_watch);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            // leftCoupon is formatted into the ticket-count string, so the user sees how many
            // coupons remain.
            mPlayBuyTicketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_ticket_count,
                    buyInfo.leftCoupon));
        } else {
            // No valid coupon: the ticket line shows the no-ticket text, the VIP button offers to
            // continue buying VIP with the buy-VIP icon, and the coupon info line is revealed.
            mPlayerMsgLayerBuyInfoTip
                    .setText(R.string.player_buyinfo_tip_use_coupon);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(
                    0, buyInfo);
            if (buyData == null) {
                return;
            }
            String buyVideoTipTxt = "";
            if (buyData.price < buyData.originPrice) {
                buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                        .getString(R.string.player_buyinfo_vip_discout_buy_video,
                                BuyInfoUtils.fromatPriceNew(buyData.price),
                                BuyInfoUtils.fromatPrice(buyData.originPrice));
            }else if(buyData.price == buyData.originPrice){
            	buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                        .getString(R.string.player_normal_buy_video,
                                BuyInfoUtils.fromatPriceNew(buyData.price));
            }
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(R.string.player_buyinfo_no_ticket);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            mPlayVipButton
                    .setText(R.string.player_continue_buy_vip);
            // The resource-id overload sizes the icon to its intrinsic bounds. A 0 means no
            // drawable on the top, right and bottom sides.
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);
	    // vodCouponCount is compared as a string. Exactly "0" selects the message without a count;
	    // any other value, e.g. "3", is formatted into the present-coupons message.
	    if (buyInfo.vodCouponCount.equals("0")) {
		mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
	    } else {
		mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buyinfo_tip_present_coupons,
				buyInfo.vodCouponCount));
	    }
	    mCouponInfo.setVisibility(View.VISIBLE);
	    // The second pingback uses the Qp tag and is sent only on paths that reveal mCouponInfo.
	    sendPromotionShowPingback(buyInfo,getLayerQpTag(buyInfo.contentCategory));
        }

        // A logged-in user never needs the login prompt, so it is collapsed rather than just
        // hidden.
        mLoginLinerlayout.setVisibility(View.GONE);

        // Statistic carries the current orientation and this layer's mHashCode. It is reached only
        // when a type-0 BuyData exists.
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * Logged-out path. Unlike the VIP path, it builds the price text from the normal string and
     * fromatPrice, with no discount comparison. It always reveals the coupon info and the login
     * prompt.
     */
    private void preformUnLogin(BuyInfo buyInfo) {

        if (buyInfo == null) {
            return;
        }

        mPlayerMsgLayerBuyInfoTip.setText(R.string.player_buyinfo_tip_use_coupon);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null) {
            return;
        }
        String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_normal_buy_video,
                BuyInfoUtils.fromatPrice(buyData.price));
        mPlayBuyVideoButton.setText(buyVideoTipTxt);
        mBottomEvdeRexTip.setText(buyVideoTipTxt);
        mPlayVipButton
                .setText(R.string.player_sdk_buy_vip);
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setCompoundDrawablePadding(6);

        // The button layout is made visible explicitly here, because other paths may have left it
        // hidden.
        mPlayVipButtonLayout.setVisibility(View.VISIBLE);
        mPlayVipButton.setVisibility(View.VISIBLE);
        sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));

        if (buyInfo.vodCouponCount.equals("0")) {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
        } else {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons,
                    buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        sendPromotionShowPingback(buyInfo,getLayerQpTag(buyInfo.contentCategory));

	// The login prompt row is revealed; clicking it forwards event 19. Html.fromHtml turns markup
	// in the string resource into styled text for the tip.
	mLoginLinerlayout.setVisibility(View.VISIBLE);
	mVipLoginTip.setVisibility(View.VISIBLE);
	mVipLoginTip.setText(Html
		.fromHtml(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buy_panel_use_coupon_login_vip_tip)));
	mLoginVipTipIcon.setVisibility(View.VISIBLE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");

    }

    /**
     * TW logged-out path: the same structure as preformUnLogin, but with TW strings for the tip,
     * the price and the VIP button.
     */
    private void preformUnLoginTW(BuyInfo buyInfo) {
        mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo);
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (buyData == null) {
            return;
        }
        String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                BuyInfoUtils.fromatPrice(buyData.price));
        mPlayBuyVideoButton.setText(buyVideoTipTxt);
        mBottomEvdeRexTip.setText(buyVideoTipTxt);
        mPlayVipButton
                .setText(R.string.tw_player_buyinfo_tip_buy_vip);
        mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
        mPlayVipButton.setCompoundDrawablePadding(6);
        mPlayVipButton.setVisibility(View.VISIBLE);
        sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));

        if (buyInfo.vodCouponCount.equals("0")) {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
        } else {
            mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons,
                    buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        sendPromotionShowPingback(buyInfo,getLayerQpTag(buyInfo.contentCategory));

	mLoginLinerlayout.setVisibility(View.VISIBLE);
	mVipLoginTip.setVisibility(View.VISIBLE);
	mVipLoginTip.setText(Html
		.fromHtml(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buy_panel_use_coupon_login_vip_tip)));
	mLoginVipTipIcon.setVisibility(View.VISIBLE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");

    }

    /**
     * TW VIP path. With a valid coupon, a missing BuyData only skips the price texts and the
     * method carries on. Without a coupon, a missing BuyData returns early. Both price texts fill
     * price and originPrice into one string without comparing them.
     */
    private void preformVipLoginTW(BuyInfo buyInfo) {

        if (buyInfo.hasValidCoupon) {
            String couponCountSegtment = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_left, buyInfo.leftCoupon);
            // The base tip and the coupon-count segment are joined with "\n", so one TextView
            // shows them on two lines.
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo) + "\n" + couponCountSegtment);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData != null) {
                String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treseetip_vip_buy_coupon_price_dialog, BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
                mPlayBuyVideoButton.setText(buyVideoTipTxt);
                mBottomEvdeRexTip.setText(buyVideoTipTxt);
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            }
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(R.string.tw_player_use_coupon);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_usecoupon_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);
        } else {
            // No coupon left: the buy button gets its own background and a fixed text colour, the
            // whole VIP button layout is collapsed (GONE), and the coupon info becomes INVISIBLE,
            // which keeps its space. No other method here resets that background or colour.
            String couponCountSegtment = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_over);
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo) + "\n" + couponCountSegtment);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }

            String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_treseetip_vip_buy_coupon_price_dialog,
                    BuyInfoUtils.fromatPrice(buyData.price), BuyInfoUtils.fromatPrice(buyData.originPrice));
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayBuyVideoButton.setBackgroundResource(R.drawable.qiyi_sdk_player_video_buyinfo_button_bg);
            mPlayBuyVideoButton.setTextColor(Color.parseColor("#5F2a00"));
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.GONE);
            mCouponInfo.setVisibility(View.INVISIBLE);
        }

        mLoginLinerlayout.setVisibility(View.GONE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * Logged-in non-VIP path. With a coupon, it shows the remaining count and a use-coupon button.
     * Without one, it shows the no-ticket text, a buy-VIP button and the coupon info. Both price
     * texts use the normal string without a discount comparison.
     */
    private void preformCommonLogin(BuyInfo buyInfo) {

        if (buyInfo == null) {
            return;
        }
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip
                    .setText(R.string.player_buyinfo_tip_use_coupon);
            // The ticket count is written before the BuyData check, so it stays visible even when
            // the method returns early.
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_ticket_count,
                    buyInfo.leftCoupon));
            BuyData buyData = BuyInfoUtils.getBuyDataByType(
                    0, buyInfo);
            if (buyData == null) {
                return;
            }
            String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                    .getString(R.string.player_normal_buy_video,
                            BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);

            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton
                    .setText(R.string.player_sdk_use_coupon_watch);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            // Same bounds-then-setCompoundDrawables sequence as in preformVipLogin, for the
            // use-coupon icon.
            Drawable drawable = ActivityCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext,
                    R.drawable.qiyi_sdk_player_btn_usecoupon_left);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mPlayVipButton.setCompoundDrawables(drawable, null, null, null);
            mPlayVipButton.setCompoundDrawablePadding(6);
        } else {
            mPlayerMsgLayerBuyInfoTip
                    .setText(R.string.player_buyinfo_tip_use_coupon);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(
                    0, buyInfo);
            if (buyData == null) {
                return;
            }

            String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext
                    .getString(R.string.player_normal_buy_video,
                            BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(R.string.player_buyinfo_no_ticket);
            mPlayVipButton
                    .setText(R.string.player_sdk_buy_vip);
            mPlayVipButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qiyi_sdk_player_btn_buy_vip_left, 0, 0, 0);
            mPlayVipButton.setCompoundDrawablePadding(6);

            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
	    if (buyInfo.vodCouponCount.equals("0")) {
		mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
	    } else {
		mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext
			.getString(R.string.player_buyinfo_tip_present_coupons,
				buyInfo.vodCouponCount));
	    }
	    mCouponInfo.setVisibility(View.VISIBLE);
	    sendPromotionShowPingback(buyInfo,getLayerQpTag(buyInfo.contentCategory));
        }

        mLoginLinerlayout.setVisibility(View.GONE);

        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");

    }

    /**
     * TW non-VIP path. Both branches reveal the VIP button layout. Only the no-coupon branch fills
     * and reports the coupon info, and neither branch changes the VIP button's icon.
     */
    private void preformCommonLoginTW(BuyInfo buyInfo) {

        if (buyInfo == null) {
            return;
        }
        if (buyInfo.hasValidCoupon) {
            // leftCoupon is formatted into the segment that follows the base tip after the
            // newline.
            String couponCountSegtment = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_coupon_use_left, buyInfo.leftCoupon);
            mPlayerMsgLayerBuyInfoTip.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo) + "\n" + couponCountSegtment);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }

            String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                    BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(R.string.tw_player_use_coupon);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);

        } else {
            mPlayerMsgLayerBuyInfoTip.setText(R.string.tw_player_buyinfo_tip_vipvideo_or_buyvideo);
            BuyData buyData = BuyInfoUtils.getBuyDataByType(0, buyInfo);
            if (buyData == null) {
                return;
            }
            String buyVideoTipTxt = PlayerGlobalStatus.playerGlobalContext.getString(R.string.tw_palyer_tryseetip_buy_video_dialog,
                    BuyInfoUtils.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyVideoTipTxt);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mBottomEvdeRexTip.setText(buyVideoTipTxt);
            mPlayVipButton.setText(R.string.tw_player_buyinfo_tip_buy_vip);
            mPlayVipButton.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerButtonTag(buyInfo.contentCategory));
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            if (buyInfo.vodCouponCount.equals("0")) {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons_novodcouponCount));
            } else {
                mCouponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_buyinfo_tip_present_coupons,
                        buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            sendPromotionShowPingback(buyInfo,getLayerQpTag(buyInfo.contentCategory));
        }

        mLoginLinerlayout.setVisibility(View.GONE);
        QYPlayerSDKPingBackTool.onStatisticVipPanelShow(isScreenLandscape(), mHashCode, "skjs_dbq");
    }

    /**
     * Hosts a caller-supplied view inside the custom-view container. It does nothing before
     * initView has found that container.
     */
    @Override
    public void addCustomView(View contentView, RelativeLayout.LayoutParams layoutParams) {
        if(mCustomViewLayout == null) return;

        // A view that is already a child of this container is left alone, so it is not added
        // twice. A view with another parent is detached first, because Android's addView rejects a
        // view that still has a parent.
        if(contentView != null && contentView.getParent() != null){
            if(contentView.getParent() == mCustomViewLayout){
                return;
            }else{
                ((ViewGroup)contentView.getParent()).removeView(contentView);
            }
        }

        // Without explicit params, addView falls back to the container's default layout params.
        if(layoutParams != null){
            mCustomViewLayout.addView(contentView, layoutParams);
        }else{
            mCustomViewLayout.addView(contentView);
        }
    }

    /**
     * Inflates the layout with a null root, so the root's layout_* attributes are not applied
     * until the view is attached. It then binds each view field and its click forwarding. With a
     * null mContext it returns and leaves every view null, which the render methods require to be
     * set.
     */
    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        parentLayout = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.qiyi_sdk_player_mask_layer_vip_coupon, null);
        mBackImg = (ImageView) findViewById("player_msg_layer_buy_info_back");
        // Each click listener checks mPresenter for null, so clicks before a presenter is attached
        // are dropped.
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter
                            .onClickEvent(1);
                }
            }
        });
        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayBuyTicketInfo = (TextView) findViewById("play_buy_ticket_info");
        mPlayerBuyVipImpXiaolu = (ImageView) findViewById("player_buy_vip_imp_xiaolu");

        mPlayerVideoBuyExitCastBtn = (Button) findViewById("player_video_buy_exit_cast_btn");
        mPlayerVideoBuyExitCastBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(17);
                }
            }
        });

        mPlayBuyVideoButton = (Button) findViewById("play_buy_video_button");
        // Both this button and the bottom tip layout forward event 14, so either one triggers the
        // same action.
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {

                    mPresenter.onClickEvent(14);
                }
            }
        });

        mPlayVipButton = (Button) findViewById("play_vip_button");
        // Sends the promotion click pingback only when the stored BuyInfo has newPromotionTips
        // with a cover. The event code is then picked from vipPresenter's own BuyInfo, not
        // mBuyInfo: hasValidCoupon true sends 20, otherwise 18.
        mPlayVipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (vipPresenter != null) {
                    if (mBuyInfo != null && mBuyInfo.newPromotionTips != null && mBuyInfo.newPromotionTips.cover != null) {
                    sendPromotionClickPingback(mBuyInfo,getLayerButtonTag(mBuyInfo.contentCategory),
                            getLayerButtonClickTag(mBuyInfo.contentCategory));
                    }
                    if (vipPresenter.getBuyInfo() != null && vipPresenter.getBuyInfo().hasValidCoupon) {
                        mPresenter.onClickEvent(20);
                    } else {
                        mPresenter.onClickEvent(18);
                    }
                }
            }
        });
        mPlayVipButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mPlayBuyButtonArea = (LinearLayout) findViewById("play_buy_button_area");
        mCouponInfo = (TextView) findViewById("coupon_info");
        mVipLoginTip = (TextView) findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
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
        mBottomEvdeRexTip = (TextView) findViewById("play_buy_video_tv");
        mBottomEvdeRexTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");
        mBottomEvdeRexTipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onClickEvent(14);
                }
            }
        });
        mCustomViewLayout = (RelativeLayout) findViewById("player_msg_layer_custom_view");
        // Returning true consumes touches that reach the root, so taps on empty mask areas do not
        // fall through to the views beneath it. Child buttons still receive their clicks first.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * A null BuyInfo is ignored and the previous one is kept. mBuyInfo is stored before the area
     * check, so button clicks see the latest data even when only the area tip is shown.
     */
    @Override
    public void renderWithData(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        mBuyInfo = buyInfo;
        // When the area check fails, only the tip text is bound. Buttons keep their earlier state
        // and the alignment step is skipped.
        if(!BuyInfoUtils.checkAreaMode(buyInfo)){
            bindAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
            return;
        }
        // In TW mode bindBuyInfoTip is not called. In the standard mode it runs after
        // bindViewData, on the same tip view the preform method has just written.
        if (VipInfoUtils.isTWmode()){
            bindViewDataForTW(buyInfo);
        }else{
            bindViewData(buyInfo);
            bindBuyInfoTip(mPlayerMsgLayerBuyInfoTip, mPlayerBuyVipImpXiaolu, buyInfo);
        }
        // Runs last, after every text has been set, for both the TW and the standard paths.
        alignPromotionText(mPlayerVideoBuyExitCastBtn, mPlayBuyVideoButton, mBottomEvdeRexTipLayout);
    }

}
