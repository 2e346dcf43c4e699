/*
 * Shows a purchase panel over the video player when the player reports that the current video must
 * be bought, and sends the user's buy, VIP, coupon or login choice back through the video's event
 * listener. onVideoStateEvent stores the incoming CardVideoBuyInfo in mCardVideoBuyInfo and shows
 * or hides the layer. setViewVisibility then checks area limits and picks one of six binding
 * methods, by region, login state and VIP state, to fill the texts and visibilities. Button clicks
 * either open a confirm dialog (buy or coupon) or go straight to a do* method that builds a
 * CardVideoEventData and hands it to onVideoEvent. The stored buy info is shared by the binding,
 * dialog and event paths, and only init() clears it.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public class CardVideoBuyInfoLayer extends AbsVideoLayerView
{
    /**
     * Values for the buy data's fr field, written just before a purchase event is sent; doBuyVideo
     * and doBuyVip pick one by region and content category.
     */
    public static final String PAY_FR_PLAYER_PANEL_BUY_INFO = "P-VIP-0001";
    public static final String FR_COUPON_BUUVIP = "866294755ac4171a";
    public static final String FR_DIANBO_BUYVIP = "a846eca57bf8b971";
    public static final String FR_BUYVIDEO_AFTER_SOLVEVIA = "898024411408fa73";
    
    private TextView mPlayerMsgLayerBuyInfoTip;
    private TextView mPlayBuyTicketInfo;
    
    /**
     * Last buy info received through onVideoStateEvent. Every bind, dialog and click path reads it
     * through getBuyinfo(), so it must be set before the layer is made visible. Hiding the layer
     * keeps it; only init() resets it to null.
     */
    private CardVideoBuyInfo mCardVideoBuyInfo;
    
    private Button mPlayBuyVideoButton;
    private Button mPlayVipButton;
    
    private TextView mCouponInfo;
    
    private RelativeLayout mPlayVipButtonLayout;
    
    private TextView mVipLoginTip;
    private ImageView mLoginVipTipIcon;
    private LinearLayout mLoginLinerlayout;
    
    /**
     * Bottom row that always gets the same price text as the buy button, and whose click opens the
     * same buy dialog.
     */
    private LinearLayout mBottomEvdeRexTipLayout;
    private TextView mBottomEvdeRexTip;
    
    //start--dialog
    private TextView mConfirm, mCancel;
    /**
     * Views of the buy dialog, looked up once in initDialog and reused on every later show.
     */
    private TextView mTitle, mTip, mValidTime, mPrice_Ori;
    //end--dialog
    
    public CardVideoBuyInfoLayer(Context context, CardVideoLayerType layerType)
    {
        super(context,layerType);
    }
    public CardVideoBuyInfoLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_buy_info;
    }
    
    @Override
    protected void initViews(View rootView) {
        mPlayerMsgLayerBuyInfoTip = (TextView)findViewById("player_msg_layer_buy_info_tip");
        mPlayBuyTicketInfo = (TextView)findViewById("play_buy_ticket_info");
        
        mPlayBuyVideoButton = (Button)findViewById("play_buy_video_button");
        // The buy button and the bottom tip row share one handler, so both paths confirm through
        // showBuyDialog before any purchase event is sent.
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                showBuyDialog();
            }
        });
        
        mPlayVipButton = (Button)findViewById("play_vip_button");
        if (mPlayVipButton != null) {
            mPlayVipButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    // The same button serves two roles. When the stored buy info has a valid
                    // coupon, the binding methods label it for coupon use and a click opens the
                    // coupon confirm dialog. Otherwise it is the VIP purchase button and sends the
                    // VIP event directly.
                    CardVideoBuyInfo buyInfo = getBuyinfo();
                    if (buyInfo != null && buyInfo.hasValidCoupon) {
                        showTicktDialog(v);
                    }else {
                        doBuyVip(v);
                    }
                }
            });
        }
        
        mPlayVipButtonLayout = (RelativeLayout)findViewById("play_buy_button_layout");
        mCouponInfo = (TextView)findViewById("coupon_info");
        
        mVipLoginTip = (TextView)findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView)findViewById("login_vip_tip_icon");
        mLoginLinerlayout = (LinearLayout)findViewById("login_linerlayout");
        // Tapping the login row sends the login event. Only the not-logged-in bindings make this
        // row visible.
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                doLogin(v);
            }
        });
        
        
        mBottomEvdeRexTip = (TextView)findViewById("play_buy_video_tv");
        mBottomEvdeRexTipLayout = (LinearLayout)findViewById("play_buy_video_tv_parent");
        mBottomEvdeRexTipLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                showBuyDialog();
            }
        });
    }
    
    /**
     * Resets the layer to its empty state: no buy info and hidden. Since the buy info is null,
     * setViewVisibility returns before binding any text.
     */
    @Override
    public void init() {
        mCardVideoBuyInfo = null;
        setViewVisibility(View.GONE);
    }
    
    @SuppressWarnings("deprecation")
    private void bindViewData(CardVideoBuyInfo buyInfo) {
        // The login check comes first, so a user who is not logged in never reaches the VIP
        // branch. A logged-in user is bound as VIP or as a regular account.
        if(!CardContext.isLogin()){
            // tip: 悬浮层文案
            preformUnLogin(buyInfo);
        } else if (CardContext.isVip()) {
            preformVipLogin(buyInfo);
        } else {
            preformCommonLogin(buyInfo);
        }
    }
    
    @SuppressWarnings("deprecation")
    private void bindViewDataForTW(CardVideoBuyInfo buyInfo){
        // Same three-way split as bindViewData, but it routes to the regional variants, whose
        // strings and layouts differ.
        if(!CardContext.isLogin()){
            preformUnLoginTW(buyInfo);
        } else if (CardContext.isVip()) {
            preformVipLoginTW(buyInfo);
        } else {
            preformCommonLoginTW(buyInfo);
        }
    }
    
    @SuppressWarnings("deprecation")
    private void preformUnLogin(CardVideoBuyInfo buyInfo) {
        // With null buy info nothing is changed, and the views keep whatever an earlier binding
        // set.
        if (buyInfo == null) {
            return;
        }
        mPlayerMsgLayerBuyInfoTip.setText(getString("player_buyinfo_tip_use_coupon"));
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        
        // Type 0 buy data supplies the price for the single-video purchase. Without it the method
        // stops here, after setting only the tip text and showing the buy button.
        CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
        if(buyData_Default == null) return;
        String playVideoStr = CardContext.getContext().getString(
                        mResourcesTool.getResourceIdForString("player_normal_buy_video"),CardVideoBuyInfo.fromatPrice(buyData_Default.price));
        mPlayBuyVideoButton.setText(playVideoStr);
        mBottomEvdeRexTip.setText(playVideoStr);
        mPlayVipButton.setText(getString("player_buy_vip"));
        mPlayVipButtonLayout.setVisibility(View.VISIBLE);
        mPlayVipButton.setVisibility(View.VISIBLE);
        // The string "0" picks the text with no count placeholder. Any other value, even a
        // non-numeric one, is formatted into the present-coupons text as it is.
        if(buyInfo.vodCouponCount.equals("0")){
            mCouponInfo.setText(getString("player_buyinfo_tip_present_coupons_novodcouponCount"));
        }else {
           mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        // The login tip resource is parsed as HTML, so markup inside the string is rendered as
        // styled text.
        mVipLoginTip.setText(Html.fromHtml(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buy_panel_use_coupon_login_vip_tip"))));
        mLoginVipTipIcon.setVisibility(View.VISIBLE);
    }
    
    private void preformUnLoginTW(CardVideoBuyInfo buyInfo) {
        // Unlike preformUnLogin, this sets the VIP button but never touches mPlayVipButtonLayout,
        // so that container keeps its earlier visibility.
        mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        
        CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
        if(buyData_Default == null) return;
        String playVideoStr = CardContext.getContext().getString(
                        mResourcesTool.getResourceIdForString("tw_palyer_tryseetip_buy_video_dialog"),CardVideoBuyInfo.fromatPrice(buyData_Default.price));
        mPlayBuyVideoButton.setText(playVideoStr);
        mBottomEvdeRexTip.setText(playVideoStr);
        mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_buy_vip"));
        mPlayVipButton.setVisibility(View.VISIBLE);
        // Same coupon-count rule as the non-regional variant: "0" selects the text without a
        // number.
        if(buyInfo.vodCouponCount.equals("0")){
           mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
        }else {
            mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
        }
        mCouponInfo.setVisibility(View.VISIBLE);
        mLoginLinerlayout.setVisibility(View.VISIBLE);
        mVipLoginTip.setVisibility(View.VISIBLE);
        mVipLoginTip.setText(Html.fromHtml(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buy_panel_use_coupon_login_vip_tip"))));
        mLoginVipTipIcon.setVisibility(View.VISIBLE);
    }
    
    @SuppressWarnings("deprecation")
    private void preformCommonLogin(CardVideoBuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // A valid coupon shows the remaining coupon count in the ticket line. It also relabels the
        // VIP button for coupon watching, which matches the click routing in initViews that sends
        // this case to showTicktDialog.
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), buyInfo.leftCoupon));
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = CardContext.getContext().getString(
                            mResourcesTool.getResourceIdForString("player_normal_buy_video"),CardVideoBuyInfo.fromatPrice(buyData_Default.price));
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            // The button label is set from a resource id, and the click handler opens the coupon
            // dialog while hasValidCoupon is true.
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_use_coupon_watch"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            Drawable couponRightDrawable = ActivityCompat.getDrawable(CardContext.getContext(),mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_btn_usecoupon_left"));
            couponRightDrawable.setBounds(0, 0, couponRightDrawable.getMinimumWidth(),couponRightDrawable.getMinimumHeight());
        }else {
            // 剩余优惠券数量为0
            mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = CardContext.getContext().getString(
                            mResourcesTool.getResourceIdForString("player_normal_buy_video"),CardVideoBuyInfo.fromatPrice(buyData_Default.price));
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            // Without a valid coupon the ticket line shows the no-ticket text and the VIP button
            // goes back to buying VIP, with the present-coupon info shown below.
            mPlayBuyTicketInfo.setText(mResourcesTool.getResourceIdForString("player_buyinfo_no_ticket"));
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_buy_vip"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            if(buyInfo.vodCouponCount.equals("0")){
                mCouponInfo.setText(getString("player_buyinfo_tip_present_coupons_novodcouponCount"));
            }else {
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            
        }
        
        // Logged-in users never see the login row. The early returns above skip this line, though,
        // and then the row keeps its earlier visibility.
        mLoginLinerlayout.setVisibility(View.GONE);
    }
    
    private void preformCommonLoginTW(CardVideoBuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        if (buyInfo.hasValidCoupon) {
            
            // The regional coupon case has no separate ticket line. The remaining-coupon text is
            // added to the main tip on a second line.
            String couponTip = getString("tw_player_buyinfo_tip_coupon_use_left", buyInfo.leftCoupon);
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + couponTip);
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = getString("tw_palyer_tryseetip_buy_video_dialog",CardVideoBuyInfo.fromatPrice(buyData_Default.price));
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            // tip: 使用优惠券
            mPlayVipButton.setText(getString("tw_player_use_coupon"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            
        }else {
            // 没有优惠券
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = getString("tw_palyer_tryseetip_buy_video_dialog",CardVideoBuyInfo.fromatPrice(buyData_Default.price));
            mPlayBuyVideoButton.setText(playVideoStr);
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mBottomEvdeRexTip.setText(playVideoStr);
            // Without a coupon the VIP button offers VIP purchase, and the coupon info line is
            // filled by the same "0" rule as elsewhere.
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_buy_vip"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            if(buyInfo.vodCouponCount.equals("0")){
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
            }else {
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
        }
        
        mLoginLinerlayout.setVisibility(View.GONE);
    }
    
    
    @SuppressWarnings("deprecation")
    private void preformVipLogin(CardVideoBuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // VIP users see a price that may be discounted, with coupon use offered when a valid
        // coupon exists and continued VIP purchase otherwise.
        if (buyInfo.hasValidCoupon) {
            mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            //根据折扣，显示部分的动态文案
            
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = "";
            // Chooses the label by comparing prices. For example, price 3 and originPrice 6 give
            // the discount text with both prices, while 6 and 6 give the normal text with one
            // price. If price is above originPrice, neither branch runs and both views get the
            // empty string.
            if(buyData_Default.price < buyData_Default.originPrice){
                playVideoStr = getString("player_buyinfo_vip_discout_buy_video",
                                CardVideoBuyInfo.fromatPriceNew(buyData_Default.price), CardVideoBuyInfo.fromatPrice(buyData_Default.originPrice));
            }else if(buyData_Default.price == buyData_Default.originPrice){
                playVideoStr = getString("player_normal_buy_video", CardVideoBuyInfo.fromatPriceNew(buyData_Default.price));
            }
            
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            
            mPlayVipButton.setVisibility(View.VISIBLE);
            Drawable couponRightDrawable = ActivityCompat.getDrawable(CardContext.getContext(),mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_btn_usecoupon_left"));
            couponRightDrawable.setBounds(0, 0, couponRightDrawable.getMinimumWidth(),couponRightDrawable.getMinimumHeight());
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_use_coupon_watch"));
            //次数动态文案
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), buyInfo.leftCoupon));
        }else {
            mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            String playVideoStr = "";
            if(buyData_Default.price < buyData_Default.originPrice){
                playVideoStr = getString("player_buyinfo_vip_discout_buy_video",
                                CardVideoBuyInfo.fromatPriceNew(buyData_Default.price), CardVideoBuyInfo.fromatPrice(buyData_Default.originPrice));
            }else if(buyData_Default.price == buyData_Default.originPrice){
                playVideoStr = getString("player_normal_buy_video", CardVideoBuyInfo.fromatPriceNew(buyData_Default.price));
            }
            
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
            mPlayBuyTicketInfo.setText(mResourcesTool.getResourceIdForString("player_buyinfo_no_ticket"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            // A VIP user with no coupon is offered continued VIP purchase instead of a first VIP
            // purchase.
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_continue_buy_vip"));
            if(buyInfo.vodCouponCount.equals("0")){
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
            }else {
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
        }
        
        mLoginLinerlayout.setVisibility(View.GONE);
    }
    
    private void preformVipLoginTW(CardVideoBuyInfo buyInfo) {
        
        
        // There is no early return when buy data is missing. The buy button is skipped, but the
        // coupon button and its layout are still shown.
        if (buyInfo.hasValidCoupon) {
            
            String couponTip = getString("tw_player_buyinfo_tip_coupon_use_left", buyInfo.leftCoupon);
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + couponTip);
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default != null){
                String playVideoStr = getString("tw_player_treseetip_vip_buy_coupon_price_dialog",
                                CardVideoBuyInfo.fromatPrice(buyData_Default.price), CardVideoBuyInfo.fromatPrice(buyData_Default.originPrice));
                mPlayBuyVideoButton.setText(playVideoStr);
                mBottomEvdeRexTip.setText(playVideoStr);
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            }
            
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_use_coupon"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            
        }else {
            
            String couponTip = getString("tw_player_buyinfo_tip_coupon_use_over");
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + couponTip);
            
            CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if(buyData_Default == null) return;
            // The template takes two prices, the current one first and the original second.
            String playVideoStr = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("tw_player_treseetip_vip_buy_coupon_price_dialog"),
                            CardVideoBuyInfo.fromatPrice(buyData_Default.price), CardVideoBuyInfo.fromatPrice(buyData_Default.originPrice));
            mPlayBuyVideoButton.setText(playVideoStr);
            mBottomEvdeRexTip.setText(playVideoStr);
            // The no-coupon regional VIP case restyles the buy button, giving it a dedicated
            // background and a fixed text color, because it becomes the only action on the panel.
            mPlayBuyVideoButton.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_video_buyinfo_button_bg"));
            mPlayBuyVideoButton.setTextColor(Color.parseColor("#5F2a00"));
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            // The VIP and coupon button row is removed, and the coupon info goes INVISIBLE, so it
            // keeps its space in the layout.
            mPlayVipButtonLayout.setVisibility(View.GONE);
            mCouponInfo.setVisibility(View.INVISIBLE);
        }
        
        
        mLoginLinerlayout.setVisibility(View.GONE);
    }
    
    /** 弹出购买框 */
    private void showBuyDialog() {
        // A Dialog needs a live Activity window. The method returns without doing anything if the
        // context is not an Activity, or if that Activity is finishing.
        if(!(getContext() instanceof Activity) || ((Activity)getContext()).isFinishing()) return;
        // The dialog is built before the null checks below, so its views exist even if no buy data
        // is found. The title is set again on every show, so it names the current video.
        initDialog();
        mTitle.setText(getString("player_buyinfo_dialog_buy_title", getVideoTitle()));
        CardVideoBuyInfo buyInfo = getBuyinfo();
        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
        if(buyInfo == null || buyData == null) return;
        
        mValidTime.setText(getString("player_buyinfo_tip_valid", getValidTime(buyData.period, buyData.periodUnit)));
        mPrice_Ori.setVisibility(View.GONE);
        
        // The discounted text is shown only for content category 1, a logged-in user and a price
        // different from the original. It shows halfPrice against originPrice, styled by the two
        // given text styles. In every other case the plain price is shown in a fixed color.
        if(buyInfo.contentCategory == 1 && CardContext.isLogin()
                        && buyData.price != buyData.originPrice){
            String priceText = getString("player_tryseetip_dialog_vip_consume_info",
                            CardVideoBuyInfo.fromatPrice(buyData.halfPrice), CardVideoBuyInfo.fromatPrice(buyData.originPrice));
            SpannableString newPriceStr = CardVideoBuyInfo.formatVipText(getContext(),priceText,
                            mResourcesTool.getResourceIdForStyle("player_buyinfo_discountPrice1"),
                            mResourcesTool.getResourceIdForStyle("player_buyinfo_originalPrice"));
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(newPriceStr, TextView.BufferType.SPANNABLE);
        }else {
            mTip.setVisibility(View.VISIBLE);
            mTip.setText(getString("player_buyinfo_tip_price", CardVideoBuyInfo.fromatPrice(buyData.price)));
            mTip.setTextColor(Color.parseColor("#DDB685"));
        }
        
        // The confirm listener is replaced on every show, so it always acts on the buy data
        // current at that moment. It dismisses before sending the purchase event.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
                doBuyVideo(v);
            }
        });
        // Reached only when both the buy info and type 0 buy data exist. Otherwise the dialog is
        // built but not shown.
        showDialog.show();
    }
    
    /**
     * Buy dialog created on first use by initDialog and kept for the life of the layer.
     */
    private Dialog showDialog;
    
    private void initDialog(){
        // Inflates and wires the dialog only once. Later calls do nothing, so the view lookups and
        // the cancel listener are bound a single time.
        if(showDialog == null){
            View dialogView = LayoutInflater.from(getContext()).inflate(
                            mResourcesTool.getResourceIdForLayout("player_video_buy_info_dialog_buy"), null);
            mConfirm = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_confirm");
            mCancel = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_cancel");
            mTitle = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_title");
            mTip = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_price");
            mPrice_Ori = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_price_ori");
            mValidTime = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_validtime");
            
            // This title uses the video at creation time. showBuyDialog sets it again on every
            // show.
            mTitle.setText(getString("player_buyinfo_dialog_buy_title", getVideoTitle()));
            
            dialogView.setOnClickListener(null);
            dialogView.setOnTouchListener(null);
            // The dialog uses the shared common_dialog style and the inflated view as its content.
            showDialog = new Dialog(getContext(), mResourcesTool.getResourceIdForStyle("common_dialog"));
            showDialog.setContentView(dialogView);
            
            mCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Unlike the buy dialog, a new coupon dialog is inflated and created on each call. The
     * original button view v is captured for the event sent on confirm.
     */
    private void showTicktDialog(final View v){
        View dialogView = LayoutInflater.from(getContext()).inflate(
                        mResourcesTool.getResourceIdForLayout("player_tryseetip_consume_config_dialog"), null);
        TextView title = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_title");
        TextView validTime = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_validtime");
        TextView consume_info = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "consume_info");
        final TextView cancel = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_cancel");
        final TextView confirm = (TextView)ViewUtils.findViewById(dialogView, mResourcesTool, "buyinfo_confirm");
        
        final Dialog dialog = new Dialog(getContext(), mResourcesTool.getResourceIdForStyle("common_dialog"));
        dialog.setContentView(dialogView);
        
        // One listener serves both buttons and tells them apart by resolved view id. Any other id
        // is ignored.
        View.OnClickListener btnListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View clickedView) {
                if(clickedView.getId() == mResourcesTool.getResourceIdForID("buyinfo_cancel")){
                    dialog.dismiss();
                }else if (clickedView.getId() == mResourcesTool.getResourceIdForID("buyinfo_confirm")) {
                    dialog.dismiss();
                    // The event is sent with the VIP button that opened the dialog as its source
                    // view, not with the dialog's confirm button.
                    doUseTicket(v);
                }
                
            }
        };
        
        cancel.setOnClickListener(btnListener);
        confirm.setOnClickListener(btnListener);
        
        // Missing type 0 buy data only leaves the validity line unset. The dialog still shows the
        // title and coupon text.
        CardVideoBuyData buyData_Default = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
        title.setText(getString("player_buyinfo_dialog_watch_title", getVideoTitle()));
        if(buyData_Default != null){
            validTime.setText(getString("player_buyinfo_tip_valid", getValidTime(buyData_Default.period, buyData_Default.periodUnit)));
        }
        // The remaining-coupon count is formatted into an HTML resource and rendered as styled
        // text.
        consume_info.setText(Html.fromHtml(getString("player_tryseetip_dialog_vip_consume_coupon", getBuyinfo().leftCoupon)));
        
        dialog.show();
    }

    /**
     * Replaces the main tip with an area-restriction message built from the buy info's area and
     * region strings. It removes vertical padding and centers the text so the message sits in the
     * middle of the view. It returns without doing anything when either argument is null.
     */
    protected void showAreaTip(TextView textView, CardVideoBuyInfo buyInfo) {
        if (textView == null || buyInfo == null) {
            return;
        }
        String real = buyInfo.getAreasStr();
        textView.setPadding(textView.getPaddingLeft(), 0, textView.getPaddingRight(),
                        0);
        textView.setGravity(Gravity.CENTER);
        textView.setText(textView.getContext().getString(
                        mResourcesTool.getResourceIdForString("player_buy_area_tip"),real,buyInfo.getRegionStr()));
    }
    
    private void hiddenAllBuyLayout(){
        
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Defaults to hidden. Only action codes 76111, 7611 and 769 change the layer, and every
        // other code returns without touching visibility.
        int visibility = View.GONE;
        if (action.what == 76111) {
            // Code 76111 counts only when it carries a CardVideoBuyInfo. Otherwise the event is
            // ignored and the stored info stays as it is.
            if (!(action.obj instanceof CardVideoBuyInfo)) {
                return;
            }
            visibility = View.VISIBLE;
            mCardVideoBuyInfo = (CardVideoBuyInfo) action.obj;
        } else if (action.what == 7611
                        || action.what == 769) {
            // These codes hide the layer but keep the stored buy info.
            visibility = View.GONE;
        } else {
            return;
        }
        setViewVisibility(visibility);
    }
    
    @Override
    public void setViewVisibility(int visibility) {
        // The base class applies the visibility first, and only then are the texts bound, so
        // binding always runs after the view is shown.
        super.setViewVisibility(visibility);
        
        if (visibility == View.VISIBLE) {
            CardVideoBuyInfo buyInfo = getBuyinfo();
            CardLog.v("PanelMsgLayerImplBuyInfo", "buyInfo:", buyInfo);

            if (buyInfo == null) {
                return;
            }

            // An area-restricted video shows only the area tip and skips all button binding, so
            // the views keep their earlier state.
            if (!CardVideoBuyInfo.checkAreaMode(buyInfo)) {
                // tip: 区域限播
                showAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
                return;
            }

            // The region flag picks the string set and layout rules. Login and VIP state are then
            // checked inside the chosen binder.
            if(CardContext.isTaiwan()){
                bindViewDataForTW(buyInfo);
            }else {
                bindViewData(buyInfo);
            }
        } else {
            hiddenAllBuyLayout();
        }
    }
    
    /**
     * Single accessor for the stored buy info used by the binding, dialog and do* methods. It
     * returns null after init() or before any info has arrived.
     */
    CardVideoBuyInfo getBuyinfo() {
        return mCardVideoBuyInfo;
    }
    
    String getVideoTitle() {
        // Falls back to an empty title when no video view is attached, so the dialog title formats
        // with an empty argument.
        if(mVideoView!=null){
            return mVideoView.getVideoData().getVideoTitle();
        }
        return "";
    }
    
    /**
     * Resolves the resource name to an id through mResourcesTool, then formats it with the given
     * arguments using the view context's resources.
     */
    String getString(String key, Object... formatArgs){
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(key), formatArgs);
    }
    
    String getString(String key){
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(key));
    }
    
    /**
     * Every user action goes through here. The event is dropped without any call when there is no
     * video view or no event listener.
     */
    private void onVideoEvent(final View view , CardVideoEventData eventData){
        if(mVideoView != null){
            ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
            if (eventListener != null) {
                eventListener.onVideoEvent(mVideoView,view, eventData);
            }
        }
    }
    
    private void doLogin(final View view) {
        // Each do* method builds its event from an id, adds an rseat parameter and forwards it.
        // Nothing is sent if createBaseEventData returns null.
        CardVideoEventData eventData = createBaseEventData(11732);
        if(eventData != null){
            eventData.addParams("rseat", "bfq-ysvipdl");
            onVideoEvent(view, eventData);
        }
    }
    
    private void doBuyVideo(final View view){
        
        // Buying a single video needs a login, so a user who is not logged in gets the login event
        // instead of the purchase event.
        if(CardContext.isLogin()){
            // tip:  购买video
            CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
            if(buyData == null) return;
            // The fr value is written into the buy data object held inside the stored buy info, so
            // it stays set on that object after the event.
            buyData.fr = CardContext.isTaiwan() ? FR_BUYVIDEO_AFTER_SOLVEVIA : PAY_FR_PLAYER_PANEL_BUY_INFO;
            CardVideoEventData eventData = createBaseEventData(11731);
            if(eventData != null){
                eventData.addParams("rseat", "BFQ-5ygmbp");
                eventData.obj = buyData;
                onVideoEvent(view, eventData);
            }
        }else {
            doLogin(view);
        }
    }
    
    private void doBuyVip(final View view){
        String fr = PAY_FR_PLAYER_PANEL_BUY_INFO;
        // In the regional build, content categories 1 and 2 use FR_DIANBO_BUYVIP, and any other
        // category uses FR_COUPON_BUUVIP. For example, category 0 gives FR_COUPON_BUUVIP. Outside
        // that region PAY_FR_PLAYER_PANEL_BUY_INFO is always used.
        if(CardContext.isTaiwan()){
            CardVideoBuyInfo buyInfo = getBuyinfo();
            if(buyInfo.contentCategory != 2
                            && buyInfo.contentCategory != 1){
                fr = FR_COUPON_BUUVIP;
            }else {
                fr = FR_DIANBO_BUYVIP;
            }
        }
        
        // VIP purchase reads type 1 buy data rather than type 0. If that entry is missing, nothing
        // is sent.
        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(1, getBuyinfo());
        if(buyData != null){
            buyData.fr = fr;
            CardVideoEventData eventData = createBaseEventData(11730);
            if(eventData != null){
                eventData.addParams("rseat", "BFQ-kthjhy");
                eventData.obj = buyData;
                onVideoEvent(view, eventData);
            }
        }
    }
    
    private void doUseTicket(final View view){
        // The coupon-use event carries no buy data, only its id and rseat parameter.
        CardVideoEventData eventData = createBaseEventData(11733);
        if(eventData != null){
            eventData.addParams("rseat", "dianboquan_usenow");
            onVideoEvent(view, eventData);
        }
    }
    
    /**
     * Adds period to the current time in the unit given by uint: "1" for days, "2" for months, "3"
     * for hours. For example, period "3" with unit "2" yields a time three months from now. Any
     * other unit leaves the current time unchanged, and 0 is passed as the fallback when period is
     * converted.
     */
    private String getValidTime(String period, String uint) {
        Calendar c = Calendar.getInstance();
        // 天 1，月 2，小时 3
        if (uint.equals("1")) {
            c.add(Calendar.DAY_OF_MONTH, StringUtils.toInt(period, 0));
        } else if (uint.equals("2")) {
            c.add(Calendar.MONTH, StringUtils.toInt(period, 0));
        } else if (uint.equals("3")) {
            c.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(period, 0));
        }

        // Formatted with the shared sf pattern, in the device's default locale and time zone.
        return sf.format(c.getTime());
    }
    
    /**
     * Minute-precision pattern for the validity time shown in both dialogs.
     */
    private SimpleDateFormat sf  = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
