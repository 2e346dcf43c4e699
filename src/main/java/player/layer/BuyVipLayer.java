/*
 * Shows a buy-to-watch mask over the player and wires its buttons to layerController.onSeek codes.
 * Each non-null BuyInfo update is cached and then rendered in one of two ways. When
 * BuyInfoUtils.checkAreaMode passes, it takes the logged-out, VIP or non-VIP path chosen from
 * passportAdapter; otherwise it only writes area text to tipText. The render paths set the price
 * prompt, coupon texts and VIP button label, send a block pingback for each shown block and end
 * with a VIP pingback. They use the view fields assigned in initViews, so initViews must have run
 * with a non-null context first.
 */
package player.layer;

import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.velreren.baselib.utils.StringUtils2;
import app.masklayer2.MaskLayerHost;
import statistics.PingbackConstants;
import statistics.AdStatistics;
import statistics.LongyuanTracker;
import playerres.DrawableRes;
import playerres.ErrorStrings;
import playerres.LayoutIds;

import java.util.HashMap;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 提供buy info信息视频的展示，包括VIP，付费等信息界面的展示
 */

@Deprecated
public class BuyVipLayer extends AbsPlayerVipMaskLayer {
    /**
     * 提示信息
     */
    private TextView tipText;

    /**
     * 剩余优惠券信息
     */
    private TextView ticketInfo;

    /**
     * Last non-null BuyInfo passed to onBuyInfoUpdated. The VIP button click reads its promotion
     * tips for the bubble pingback, but takes coupon state from vipHost.getBuyInfo() instead.
     */
    private BuyInfo buyInfo;

    private ImageView xiaoluImage;

    /**
     * Clicking sends onSeek(17); it is also handed to bindCasherButton with the buy button and
     * text row.
     */
    private Button castButton;

    private RelativeLayout buyInfoParent;

    /**
     * Shows the same price prompt as buyVideoText. Its click sends onSeek(40) when the cid string
     * is "1" and onSeek(14) otherwise.
     */
    private Button buyVideoButton;
    private TextView buyVideoText;

    /**
     * Clickable row around buyVideoText; its click always sends onSeek(14), without the cid check
     * the buy button makes.
     */
    private LinearLayout buyVideoTextParent;

    /**
     * Visible only on the logged-out path, and every other render path sets it GONE; its click
     * sends onSeek(19).
     */
    private LinearLayout loginLayout;

    //会员登录提示信息
    private TextView vipLoginTip;

    //优惠券提示信息
    private TextView couponInfo;

    private ImageView loginTipIcon;

    /**
     * Its label depends on the render path: use coupon, draw coupon, the VIP text or open VIP. The
     * click handler picks its seek code from coupon state, not from this label.
     */
    private Button vipButton;

    /**
     * Made visible on the non-VIP and logged-out paths; the VIP path leaves it as it was.
     */
    private RelativeLayout buyButtonLayout;

    private LinearLayout buyButtonArea;

    public BuyVipLayer(ViewGroup container, MaskLayerHost host) {
        super(container, host, null);
    }

    /**
     * Render path for logged-in VIP users. A valid coupon gives the use-coupon button and the
     * remaining count. Otherwise the ticket row shows undrawn coupons, or the VIP label with the
     * VOD coupon row. A null info or a missing type 0 BuyData returns early and skips the closing
     * pingback; in the coupon branch the buy button is already visible by then.
     */
    private void renderEvdeRexInfo(BuyInfo info) {
        if (info == null) {
            return;
        }
        BuyData buyData = null;
        if (info.hasValidCoupon) {
            //提示券可观看正片
            tipText.setText(ErrorStrings.buy_video_tip);
            buyVideoButton.setVisibility(View.VISIBLE);

            buyData = BuyInfoUtils.getBuyDataByType(0, info);
            if (buyData == null) {
                return;
            }
            int price = buyData.price;
            int originPrice = buyData.originPrice;
            //渲染购买信息
            String prompt = "";
            // The discount prompt is used only when price is below originPrice: price 600 and
            // originPrice 1200 format both prices and send movie_halfPrice_block. Equal prices
            // give the single-price prompt. A price above originPrice leaves prompt empty, sends
            // no block pingback and writes empty text to the button and text.
            if (price < originPrice) {
                prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_discount_price, BuyInfoUtils.fromatPriceNew(price),
                        BuyInfoUtils.fromatPrice(buyData.originPrice));
                sendBlockClickPingback("movie_halfPrice_block");
            } else if (price == originPrice) {
                //原价购买
                prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_price,
                        BuyInfoUtils.fromatPriceNew(price));
                sendBlockClickPingback("movie_originalPrice_block");
            }
            buyVideoButton.setText(prompt);
            buyVideoText.setText(prompt);

            vipButton.setVisibility(View.VISIBLE);
            sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with default zero bounds the icon would not show.
            Drawable btnDrawable = ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext, DrawableRes.coupon_button_icon);
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            vipButton.setCompoundDrawables(btnDrawable, null, null, null);
            vipButton.setCompoundDrawablePadding(6);
            vipButton.setText(ErrorStrings.use_coupon);
            sendBlockClickPingback("movie_useCoupon_block");

            //展示优惠券信息
            ticketInfo.setVisibility(View.VISIBLE);
            ticketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.left_coupon_count, info.leftCoupon));
            loginLayout.setVisibility(View.GONE);
        } else {
            tipText.setText(ErrorStrings.buy_video_tip);
            buyData = BuyInfoUtils.getBuyDataByType(0, info);
            if (buyData == null) {
                return;
            }
            int price = buyData.price;
            int originPrice = buyData.originPrice;
            //渲染购买信息
            String prompt = "";
            if (price < originPrice) {
                prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_discount_price, BuyInfoUtils.fromatPriceNew(price),
                        BuyInfoUtils.fromatPrice(buyData.originPrice));
                sendBlockClickPingback("movie_halfPrice_block");
            } else if (price == originPrice) {
                //原价购买
                prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_price,
                        BuyInfoUtils.fromatPriceNew(price));
                sendBlockClickPingback("movie_originalPrice_block");
            }
            buyVideoButton.setVisibility(View.VISIBLE);
            buyVideoButton.setText(prompt);
            buyVideoText.setText(prompt);

            ticketInfo.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.VISIBLE);
            // A positive undrawn count shows the draw-coupon label. The VIP button click then
            // sends onSeek(44) for a VIP user without a valid coupon. Zero or less falls to the
            // VIP label and the VOD coupon row.
            int couponCount = info.hasUnDrawCouponCount;
            if (couponCount > 0) {
                ticketInfo.setText(context.getString(ErrorStrings.undrawn_coupon_count, String.valueOf(couponCount)));
                vipButton.setText(ErrorStrings.draw_coupon);
            } else {
                ticketInfo.setText(ErrorStrings.no_coupon_tip);
                sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);
                vipButton.setText(ErrorStrings.vip_button_text);
                vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.vip_button_icon, 0, 0, 0);
                vipButton.setCompoundDrawablePadding(6);
                // vodCouponCount is a string compared with "0", so it must be non-null here. "0"
                // shows the no-coupon text, and any other value is formatted into the count text
                // unchanged.
                if (info.vodCouponCount.equals("0")) {
                    couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.no_vod_coupon));
                } else {
                    couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.vod_coupon_count, info.vodCouponCount));
                }
                couponInfo.setVisibility(View.VISIBLE);
                sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);
            }
            loginLayout.setVisibility(View.GONE);
        }
        // Reached only when a BuyData was found; every early return above skips this pingback.
        AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_dbq");
    }

    /**
     * Builds the click statistic map from fixed t, bstp, plf and fc values, the given rseat and
     * block, and the album id, then sends it as a LONGYUAN_ALT pingback. Only the use-coupon click
     * calls it.
     */
    private void sendBuyClickStat(String rseat, String block) {
        HashMap<String, String> extraParameter = new HashMap<String, String>();
        extraParameter.put("t", "20");
        extraParameter.put("rseat", rseat);
        extraParameter.put("block", block);
        extraParameter.put("bstp", "56");
        extraParameter.put("aid", getAlbumIdString());
        extraParameter.put("plf", "bb136ff4276771f3");
        extraParameter.put("fc", "9598a412ec1e16f9");

        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, extraParameter);
    }

    /**
     * Login is checked first, so isVip is asked only for logged-in users. Logged-out users go to
     * renderLoggedOutInfo, logged-in VIPs to renderEvdeRexInfo, and any other logged-in user to
     * renderNonVipInfo.
     */
    private void renderByLoginState(BuyInfo info) {
        if (!passportAdapter.isLogin()) {
            renderLoggedOutInfo(info);
            return;
        }
        if (passportAdapter.isVip()) {
            renderEvdeRexInfo(info);
            return;
        }
        renderNonVipInfo(info);
    }

    /**
     * Render path for logged-in non-VIP users. It never compares price with originPrice: the
     * prompt always uses the single-price string with buyData.price and sends
     * movie_originalPrice_block. A valid coupon shows the use-coupon button and remaining count;
     * otherwise the button reads open VIP and the VOD coupon row is shown.
     */
    private void renderNonVipInfo(BuyInfo info) {
        if (info == null) {
            return;
        }
        BuyData buyData = null;
        if (info.hasValidCoupon) {//券可看正片
            tipText.setText(ErrorStrings.buy_video_tip);
            ticketInfo.setVisibility(View.VISIBLE);
            ticketInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.left_coupon_count, info.leftCoupon));
            buyData = BuyInfoUtils.getBuyDataByType(0, info);
            if (buyData == null) return;

            String prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_price,
                    BuyInfoUtils.fromatPrice(buyData.price));
            buyVideoButton.setText(prompt);
            buyVideoText.setText(prompt);
            buyVideoButton.setVisibility(View.VISIBLE);
            //原价购买
            sendBlockClickPingback("movie_originalPrice_block");

            buyButtonLayout.setVisibility(View.VISIBLE);
            vipButton.setText(ErrorStrings.use_coupon);
            sendBlockClickPingback("movie_useCoupon_block");
            vipButton.setVisibility(View.VISIBLE);
            sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);
            Drawable btnDrawable = ContextCompat.getDrawable(PlayerGlobalStatus.playerGlobalContext, DrawableRes.coupon_button_icon);
            btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
            vipButton.setCompoundDrawables(btnDrawable, null, null, null);
            vipButton.setCompoundDrawablePadding(6);
            loginLayout.setVisibility(View.GONE);
        } else {//券不可观看正片
            tipText.setText(ErrorStrings.buy_video_tip);
            buyData = BuyInfoUtils.getBuyDataByType(0, info);
            if (buyData == null) return;

            String prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_price,
                    BuyInfoUtils.fromatPrice(buyData.price));
            buyVideoButton.setText(prompt);
            buyVideoText.setText(prompt);
            buyVideoButton.setVisibility(View.VISIBLE);
            //原价购买
            sendBlockClickPingback("movie_originalPrice_block");

            ticketInfo.setVisibility(View.VISIBLE);
            ticketInfo.setText(ErrorStrings.no_coupon_tip);
            vipButton.setText(ErrorStrings.open_vip);
            vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.vip_button_icon, 0, 0, 0);
            vipButton.setCompoundDrawablePadding(6);
            vipButton.setVisibility(View.VISIBLE);
            sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);

            buyButtonLayout.setVisibility(View.VISIBLE);
            if (info.vodCouponCount.equals("0")) {
                couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.no_vod_coupon));
            } else {
                couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.vod_coupon_count, info.vodCouponCount));
            }
            couponInfo.setVisibility(View.VISIBLE);
            sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);

            loginLayout.setVisibility(View.GONE);
        }
        AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_dbq");
    }

    /**
     * Render path for logged-out users: single-price prompt, open-VIP button, VOD coupon row, and
     * the login row with its tip and icon, which no other path shows. Coupon state is not
     * consulted. The buy button is made visible before the BuyData lookup, so it stays visible
     * with its old text if none is found.
     */
    private void renderLoggedOutInfo(BuyInfo info) {
        if (info == null) return;

        tipText.setText(ErrorStrings.buy_video_tip);
        buyVideoButton.setVisibility(View.VISIBLE);
        BuyData buyData = null;
        buyData = BuyInfoUtils.getBuyDataByType(0, info);
        if (buyData == null) return;

        String prompt = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.buy_video_price,
                BuyInfoUtils.fromatPrice(buyData.price));
        buyVideoButton.setText(prompt);
        sendBlockClickPingback("movie_originalPrice_block");
        buyVideoText.setText(prompt);
        vipButton.setText(ErrorStrings.open_vip);
        vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.vip_button_icon, 0, 0, 0);
        vipButton.setCompoundDrawablePadding(6);

        buyButtonLayout.setVisibility(View.VISIBLE);
        vipButton.setVisibility(View.VISIBLE);
        sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);

        if (info.vodCouponCount.equals("0")) {
            couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.no_vod_coupon));
        } else {
            couponInfo.setText(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.vod_coupon_count, info.vodCouponCount));
        }
        couponInfo.setVisibility(View.VISIBLE);
        sendPreviewBubbleClickPingback(info.newPromotionTips, 0, 0);

        loginLayout.setVisibility(View.VISIBLE);
        vipLoginTip.setVisibility(View.VISIBLE);
        // Html.fromHtml parses the tip resource, so markup in it shows as styled text rather than
        // raw tags.
        vipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.vip_login_tip)));
        loginTipIcon.setVisibility(View.VISIBLE);

        AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_dbq");
    }

    /**
     * A null update is ignored and the cached buyInfo kept. When checkAreaMode passes, the
     * login-state render runs first, then bindCopyInfo and bindCasherButton get the filled views.
     * Otherwise only bindAreaText writes to tipText, and the buy controls stay as they were.
     */
    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        this.buyInfo = buyInfo;
        if (BuyInfoUtils.checkAreaMode(buyInfo)) {
            renderByLoginState(buyInfo);
            bindCopyInfo(tipText, xiaoluImage, buyInfo);
            bindCasherButton(castButton, buyVideoButton, buyVideoTextParent);
        } else {
            bindAreaText(tipText, buyInfo);
        }
    }

    /**
     * Without a context nothing is inflated and every view field stays null. Inflating with a null
     * parent means the root's layout attributes in the XML are not applied by the inflater.
     */
    @Override
    public void initViews() {

        if (context == null) {
            return;
        }
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.player_buy_vip_layer, null);

        backButton = (ImageView) findViewByName("player_msg_layer_buy_info_back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerController != null) {
                    layerController.onSeek(1);
                }
            }
        });

        tipText = (TextView) findViewByName("player_msg_layer_buy_info_tip");
        ticketInfo = (TextView) findViewByName("play_buy_ticket_info");
        xiaoluImage = (ImageView) findViewByName("player_buy_vip_imp_xiaolu");

        castButton = (Button) findViewByName("player_video_buy_exit_cast_btn");
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerController != null) {
                    layerController.onSeek(17);
                }
            }
        });

        buyVideoButton = (Button) findViewByName("play_buy_video_button");
        buyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerController != null) {
                    if (StringUtils2.isEqual("1", getCidString())) {
                        layerController.onSeek(40);
                    } else {
                        layerController.onSeek(14);
                    }
                }
            }
        });

        vipButton = (Button) findViewByName("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without vipHost the click does nothing, not even the bubble pingback.
                if (vipHost == null) {
                    return;
                }

                // 优惠气泡点击去购买统计
                if (buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.tipText != null) {
                    sendPreviewBubblePingback(buyInfo.newPromotionTips, 0, "qiyue_interact_rseat");
                }
                // Priority order: a valid coupon sends onSeek(20) plus the use-coupon click
                // statistic; otherwise a VIP with undrawn coupons sends onSeek(44); everything
                // else sends onSeek(18).
                if ((vipHost.getBuyInfo() != null && vipHost.getBuyInfo().hasValidCoupon)) {
                    layerController.onSeek(20);
                    sendBuyClickStat("movie_useCoupon_rseat", "movie_useCoupon_block");
                } else if (passportAdapter.isVip() && vipHost.getBuyInfo() != null && vipHost.getBuyInfo().hasUnDrawCouponCount > 0) {
                    layerController.onSeek(44);
                } else {
                    layerController.onSeek(18);
                }
            }
        });
        buyButtonLayout = (RelativeLayout) findViewByName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByName("play_buy_button_area");

        couponInfo = (TextView) findViewByName("coupon_info");
        vipLoginTip = (TextView) findViewByName("vip_login_tip");
        loginTipIcon = (ImageView) findViewByName("login_vip_tip_icon");
        loginLayout = (LinearLayout) findViewByName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerController != null) {
                    layerController.onSeek(19);
                }
            }
        });
        buyInfoParent = (RelativeLayout) findViewByName("player_buy_info_parent_view");

        buyVideoText = (TextView) findViewByName("play_buy_video_tv");
        buyVideoTextParent = (LinearLayout) findViewByName("play_buy_video_tv_parent");
        buyVideoTextParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerController != null) {
                    layerController.onSeek(14);
                }
            }
        });

        customViewContainer = (RelativeLayout) findViewByName("player_msg_layer_custom_view");
        // Returning true consumes every touch on the layer, so touches do not reach the player
        // views underneath.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    /**
     * Moves a caller's view into customViewContainer. Nothing happens before initViews has found
     * the container, or when the view is already its child. A view with another parent is detached
     * first, since Android's addView throws for a child that still has a parent.
     */
    @Override
    public void attachView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (customViewContainer == null) {
            return;
        }
        if (view != null) {
            if (view.getParent() != null) {
                if (view.getParent() == customViewContainer) {
                    return;
                }
                ViewGroup g = (ViewGroup) view.getParent();
                g.removeView(view);
            }
        }
        if (layoutParams != null) {
            customViewContainer.addView(view, layoutParams);
        } else {
            customViewContainer.addView(view);
        }
    }
}
