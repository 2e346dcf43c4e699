/*
 * Mask layer for promotion purchases that shows prices in one of three forms by login and VIP
 * state. onBuyInfoUpdated stores the info and calls updatePriceByState. That method binds area
 * text and stops when the area check fails, or else picks the logged-out, VIP or logged-in non-VIP
 * branch. Each branch reads type 0 buy data, writes one price string to both the buy button and
 * buyVideoText, sends block and VIP pingbacks and sets login-prompt visibility. The click handlers
 * in initViews read the stored buyInfo to choose the controller code and to send the promotion
 * pingback.
 */
package player.layer;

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

import app.masklayer2.MaskLayerHost;

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.velreren.baselib.utils.StringUtils2;

import statistics.AdStatistics;
import res.ErrorStrings;
import res.LayoutIds;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 营销购买
 *
 */
@Deprecated
public class PromotionBuyLayer extends AbsPlayerVipMaskLayer {

    private TextView titleText;
    private ImageView vipImpressionImage;
    private Button exitCastButton;
    private Button buyButton;
    private Button vipButton;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private TextView promotionTip;
    private TextView vipLoginTip;
    private ImageView loginVipTipIcon;
    private LinearLayout loginLayout;
    private RelativeLayout buyInfoParentView;
    /**
     * Set on every non-null update, even one that fails the area check; the click handlers read
     * it.
     */
    private BuyInfo buyInfo;
    private TextView buyVideoText;
    private LinearLayout buyVideoParent;

    /**
     * 构造
     *
     * @param context 父容器
     * @param layout  宿主
     */
    public PromotionBuyLayer(final ViewGroup context, final MaskLayerHost layout) {
        super(context, layout, null);
    }

    /**
     * 已登录非VIP
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void showNonVipPrices(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        titleText.setText(ErrorStrings.buyInfoTip);
        // Without type 0 data only the title changes; buttons, login prompt and pingbacks are left
        // untouched.
        BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (data != null) {
            String text = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.priceFormat, BuyInfoUtils.fromatPrice(data.price));
            buyButton.setText(text);
            buyVideoText.setText(text);
            buyButton.setVisibility(View.VISIBLE);
            sendBlockClickPingback("movie_originalPrice_block");
            // The VIP price row appears only when the VIP price is lower. Example: price 600 and
            // vipPrice 300 show both buttons and send the half-price pingback; when the prices are
            // equal, the whole buyButtonLayout is hidden.
            if (data.price > data.vipPrice) {
                String vipText = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.halfPriceFormat,
                        BuyInfoUtils.fromatPrice(data.vipPrice));
                buyButtonLayout.setVisibility(View.VISIBLE);
                vipButton.setText(vipText);
                vipButton.setVisibility(View.VISIBLE);
                sendBlockClickPingback("movie_halfPrice_block");
            } else {
                buyButtonLayout.setVisibility(View.GONE);
            }
            // A logged-in user never sees the login prompt.
            loginLayout.setVisibility(View.GONE);
            AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_vipff");
            sendPreviewBubbleClickPingback(buyInfo.newPromotionTips, 0, 0);
        }
    }

    /**
     * 未登录
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void showLoggedOutPrices(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        titleText.setText(ErrorStrings.buyInfoTip);
        buyButton.setVisibility(View.VISIBLE);
        BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (data != null) {
            String priceText = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.priceFormat, BuyInfoUtils.fromatPrice(data.price));
            buyButton.setText(priceText);
            sendBlockClickPingback("movie_originalPrice_block");
            buyVideoText.setText(priceText);
            // Unlike the non-VIP branch, a VIP price that is not lower hides only vipButton and
            // leaves buyButtonLayout as it was.
            if (data.price > data.vipPrice) {
                String vipPriceText = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.halfPriceFormat, BuyInfoUtils.fromatPrice(data.vipPrice));
                vipButton.setText(vipPriceText);
                vipButton.setVisibility(View.VISIBLE);
                sendBlockClickPingback("movie_halfPrice_block");
            } else {
                vipButton.setVisibility(View.GONE);
            }
            loginLayout.setVisibility(View.VISIBLE);
            vipLoginTip.setVisibility(View.VISIBLE);
            // The tip comes from an HTML string resource parsed by Html.fromHtml, so its markup
            // renders as styled text.
            vipLoginTip.setText(Html.fromHtml(PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.vipPriceHtml)));
            loginVipTipIcon.setVisibility(View.VISIBLE);
            AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_vipff");
            sendPreviewBubbleClickPingback(buyInfo.newPromotionTips, 0, 0);
        }
    }

    /**
     * 买过VIP
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void showVipPrices(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        titleText.setText(ErrorStrings.buyInfoTip);
        buyButton.setVisibility(View.VISIBLE);
        BuyData singleBuy = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (singleBuy != null) {
            String text = "";
            // Three cases on price against originPrice. When price is lower, both values are shown
            // with priceRangeFormat; for example, 300 and 600 give a range. When they are equal,
            // one price is shown. When price is higher, the text stays empty and no block pingback
            // is sent.
            if (singleBuy.price < singleBuy.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.priceRangeFormat, BuyInfoUtils.fromatPrice(singleBuy.price), BuyInfoUtils.fromatPrice(singleBuy.originPrice));
                sendBlockClickPingback("movie_halfPrice_block");
            } else if (singleBuy.price == singleBuy.originPrice) {
                text = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.priceFormat, BuyInfoUtils.fromatPrice(singleBuy.price));
                sendBlockClickPingback("movie_originalPrice_block");
            }
            buyButton.setText(text);
            buyVideoText.setText(text);
            // VIP users never see the VIP-price row or the login prompt.
            buyButtonLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_vipff");
            sendPreviewBubbleClickPingback(buyInfo.newPromotionTips, 0, 0);
        }
    }

    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // Stored before the price update, so an out-of-area info still becomes the one the click
        // handlers read.
        this.buyInfo = buyInfo;
        updatePriceByState(buyInfo);
        // The area check only returns from updatePriceByState, so copy info and cashier buttons
        // are still bound when that check fails.
        bindCopyInfo(titleText, vipImpressionImage, buyInfo);
        bindCasherButton(exitCastButton, buyButton, buyVideoParent);
    }

    @Override
    public void attachView(final View r, final RelativeLayout.LayoutParams p) {
        if (this.customViewContainer == null) {
            return;
        }
        // An already attached view is left in place; a view held by another parent is detached
        // first, since addView rejects a child that has a parent.
        if (r != null && r.getParent() != null) {
            if (r.getParent() == customViewContainer) {
                return;
            }
            ViewGroup vg = (ViewGroup) r.getParent();
            vg.removeView(r);
        }
        if (p != null) {
            customViewContainer.addView(r, p);
        } else {
            customViewContainer.addView(r);
        }
    }

    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        // Without a context nothing above runs and every view field stays null, so the other
        // methods need initViews to have inflated first.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.promotionBuyInfoLayout, null);
        backButton = (ImageView) findViewByName("player_msg_layer_buy_info_back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(1);
                }
            }
        });
        titleText = (TextView) findViewByName("player_msg_layer_buy_info_tip");
        vipImpressionImage = (ImageView) findViewByName("player_buy_vip_imp_xiaolu");
        exitCastButton = (Button) findViewByName("player_video_buy_exit_cast_btn");
        exitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(17);
                }
            }
        });
        buyButton = (Button) findViewByName("play_buy_video_button");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    // The promotion pingback goes out before the controller call, and only when
                    // the tips and their pingbackData exist.
                    if (buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.pingbackData != null) {
                        sendPreviewBubblePingback(buyInfo.newPromotionTips, 0, "qiyue_interact_rseat");
                    }
                    // contentChannel 1 sends 40; any other value, or a null buyInfo, sends 14.
                    if (buyInfo != null && buyInfo.contentChannel == 1) {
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
            public void onClick(final View v) {
                if (layerController != null) {
                    // getCidString() equal to "1" sends 41, otherwise 18; here the pingback
                    // follows the controller call, the reverse of the buy button.
                    if (StringUtils2.isEqual("1", getCidString())) {
                        layerController.onSeek(41);
                    } else {
                        layerController.onSeek(18);
                    }
                    if (buyInfo != null && buyInfo.newPromotionTips != null && buyInfo.newPromotionTips.pingbackData != null) {
                        sendPreviewBubblePingback(buyInfo.newPromotionTips, 0, "qiyue_interact_rseat");
                    }
                }
            }
        });
        buyButtonLayout = (RelativeLayout) findViewByName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByName("play_buy_button_area");
        promotionTip = (TextView) findViewByName("promotion_tip");
        vipLoginTip = (TextView) findViewByName("vip_login_tip");
        loginVipTipIcon = (ImageView) findViewByName("login_vip_tip_icon");
        loginLayout = (LinearLayout) findViewByName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(19);
                }
            }
        });
        buyInfoParentView = (RelativeLayout) findViewByName("player_buy_info_parent_view");
        buyVideoText = (TextView) findViewByName("play_buy_video_tv");
        buyVideoParent = (LinearLayout) findViewByName("play_buy_video_tv_parent");
        // Any click on the price text area sends code 14, whatever the login or VIP state.
        buyVideoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(14);
                }
            }
        });
        customViewContainer = (RelativeLayout) findViewByName("player_msg_layer_custom_view");
        // Returning true consumes every touch so the mask blocks the views beneath it.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 根据不同状态显示价格
     *
     * @param buyInfo {@link BuyInfo}
     */
    public void updatePriceByState(BuyInfo buyInfo) {
        // A null info changes nothing.
        if (buyInfo != null) {
            if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
                bindAreaText(titleText, buyInfo);
                return;
            }
            // Login is checked before VIP, so a logged-out user gets the logged-out prices
            // whatever isVip returns.
            if (!passportAdapter.isLogin()) {
                showLoggedOutPrices(buyInfo);
            } else if (passportAdapter.isVip()) {
                showVipPrices(buyInfo);
            } else {
                showNonVipPrices(buyInfo);
            }
        }
    }

}
