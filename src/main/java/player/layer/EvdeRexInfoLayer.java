/*
 * Mask layer for buying a title, built on AbsPlayerVipMaskLayer. initViews inflates the layout,
 * finds each view by name and wires each button to the layer controller's onSeek with a fixed
 * code. When buy info arrives, onBuyInfoUpdated either binds area text and stops, or fills the
 * price and VIP buttons by login state, binds copy and promotion text and sets up the cashier
 * buttons. The other methods use the view fields without null checks, so initViews must have run
 * first. The cast icon is kept in vipIcon and shown or hidden through updateCastButton.
 */
package player.layer;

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
import res.DrawableRes;
import res.ErrorStrings;
import res.LayoutIds;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 单部收费
 *
 */
@Deprecated
public class EvdeRexInfoLayer extends AbsPlayerVipMaskLayer {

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
    private TextView buyVideoText;
    private LinearLayout buyVideoParent;

    /**
     * 构造
     *
     * @param context 父容器
     * @param layout  宿主
     */
    public EvdeRexInfoLayer(final ViewGroup context, final MaskLayerHost layout) {
        super(context, layout, null);
    }

    /**
     * 已登录
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void showLoggedInPrice(BuyInfo buyInfo) {
        // The logged-out view is built first, then its login prompt is hidden; with null buyInfo
        // that method returns early, but loginLayout is still hidden here.
        showLoggedOutPrice(buyInfo);
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * 未登录
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void showLoggedOutPrice(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        titleText.setText(ErrorStrings.loggedOutTip);
        buyButton.setVisibility(View.VISIBLE);
        // Type 0 buy data supplies the price; when there is none, only the title and buy-button
        // visibility change, and the button text and VIP and login parts keep their old state.
        BuyData data = BuyInfoUtils.getBuyDataByType(0, buyInfo);
        if (data != null) {
            // The same formatted price string goes on both the buy button and buyVideoText.
            String priceText = PlayerGlobalStatus.playerGlobalContext.getString(ErrorStrings.priceFormat, BuyInfoUtils.fromatPrice(data.price));
            buyButton.setText(priceText);
            sendBlockClickPingback("movie_originalPrice_block");
            buyVideoText.setText(priceText);
            vipButton.setText(ErrorStrings.vipButtonText);
            vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.vipButtonIcon, 0, 0, 0);
            vipButton.setCompoundDrawablePadding(6);
            vipButton.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
            vipLoginTip.setVisibility(View.VISIBLE);
            loginVipTipIcon.setVisibility(View.VISIBLE);
            vipLoginTip.setText(ErrorStrings.loginTip);
            AdStatistics.sendVipPingback(isPlayerReady(), videoViewHash, "skjs_db");
        }
    }

    @Override
    public void updateLayout(boolean isFull, int viewWidth, int viewHeight) {
        super.updateLayout(isFull, viewWidth, viewHeight);
        releaseCasher();
        // Runs after the base class applies the new size, so the promotion tip margin is computed
        // against the updated layout.
        promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
    }

    @Override
    public void refresh() {
        super.refresh();
        // vipHost is told only when the cast icon is still visible after the base refresh.
        if (vipIcon.getVisibility() == View.VISIBLE
                && vipHost != null) {
            vipHost.onViewShown();
        }
    }

    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }
        // When the area check fails, only the title gets area text; prices, promotion tip and
        // cashier buttons keep their earlier state.
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            bindAreaText(titleText, buyInfo);
            return;
        }
        updatePriceByLogin(buyInfo);
        bindCopyInfo(titleText, vipImpressionImage, buyInfo);
        if (buyInfo.newPromotionTips != null) {
            promotionTip.setVisibility(View.VISIBLE);
            bindVipButton(promotionTip, vipButton, buyInfo.newPromotionTips);
            promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
        } else {
            // INVISIBLE rather than GONE, so the tip still takes its space in the layout.
            promotionTip.setVisibility(View.INVISIBLE);
        }
        bindCasherButton(exitCastButton, buyButton, buyVideoParent);
        // Set on every update; each call replaces the previous listener, so repeated updates do
        // not stack handlers.
        buyVideoParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(14);
                }
            }
        });
    }

    @Override
    public void attachView(final View r, final RelativeLayout.LayoutParams p) {
        // Does nothing until initViews has found the container.
        if (this.customViewContainer == null) {
            return;
        }
        // A view already in this container is left alone; one held by another parent is detached
        // first, because addView throws for a child that already has a parent.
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
    public void onFirstShow() {

    }

    @Override
    public void initViews() {
        // Without a context nothing is inflated and every view field stays null.
        if (context == null) {
            return;
        }
        // Inflated with a null root, so the root's own layout_ attributes are not applied against
        // a parent here.
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.evdeRexInfoLayout, null);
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
                    // getCidString() equal to "1" sends code 42, anything else sends 14.
                    if (StringUtils2.isEqual("1", getCidString())) {
                        layerController.onSeek(42);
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
                    layerController.onSeek(18);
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
        // The cast icon lives in the inherited vipIcon field that refresh and updateCastButton
        // check; a click calls releaseCasher before sending code 25 and reporting the click.
        vipIcon = (ImageView) findViewByName("btn_cast");
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                releaseCasher();
                if (layerController != null) {
                    layerController.onSeek(25);
                }
                AdStatistics.reportClick();
            }
        });
        customViewContainer = (RelativeLayout) findViewByName("player_msg_layer_custom_view");
        // Returning true consumes every touch, so touches do not reach the views beneath the mask.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 根据登录更新价格
     *
     * @param buyInfo {@link BuyInfo}
     */
    public void updatePriceByLogin(BuyInfo buyInfo) {
        // Login state picks the branch; the logged-in branch reuses the logged-out one and then
        // hides the login prompt.
        if (!passportAdapter.isLogin()) {
            showLoggedOutPrice(buyInfo);
        } else {
            showLoggedInPrice(buyInfo);
        }
    }

    void updateCastButton(boolean isShow) {
        if (vipIcon != null) {
            if (isShow) {
                // onViewShown fires only when the icon changes from not visible to visible while
                // attached, so repeated show calls report once.
                if (vipIcon.getVisibility() != View.VISIBLE && attached && vipHost != null) {
                    vipHost.onViewShown();
                }
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
    }
}
