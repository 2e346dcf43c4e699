/*
 * Mask layer for buying a package. initViews inflates the layout and wires the back, exit-cast and
 * buy buttons to the controller's onSeek. onBuyInfoUpdated either binds area text and stops, or
 * stores the buy info and updates the title, promotion tip and buy-button text. The buy button's
 * click reads the stored buyInfo to choose its code, so clicks before the first accepted update
 * send nothing.
 */
package player.layer;

import android.text.TextUtils;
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

import res.ErrorStrings;
import res.LayoutIds;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

/**
 * 套餐购买
 *
 */
@Deprecated
public class PackageBuyInfoLayer extends AbsPlayerVipMaskLayer {

    private TextView titleText;
    private Button exitCastButton;
    private Button buyButton;
    private RelativeLayout buyButtonLayout;
    private LinearLayout buyButtonArea;
    private TextView promotionTip;
    /**
     * Last buy info that passed the area check; read by the buy button's click.
     */
    private BuyInfo buyInfo;

    /**
     * 构造
     *
     * @param context 父容器
     * @param layout  宿主
     */
    public PackageBuyInfoLayer(final ViewGroup context, final MaskLayerHost layout) {
        super(context, layout, null);
    }

    /**
     * 更新文字
     *
     * @param buyInfo {@link BuyInfo}
     */
    private void updateButtonText(BuyInfo buyInfo) {
        // The title is reset on every call, so it overwrites area text left by an earlier
        // out-of-area update.
        titleText.setText(ErrorStrings.packageTitle);
        if (buyInfo != null && buyInfo.newPromotionTips != null) {
            promotionTip.setVisibility(View.VISIBLE);
            bindVipButton(promotionTip, buyButton, buyInfo.newPromotionTips);
            promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
        } else {
            promotionTip.setVisibility(View.INVISIBLE);
        }
        // The button layout and buy button are made visible even when buyInfo is null.
        buyButtonLayout.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        // Type 2 buy data picks the text. packageType 3 with a name gives "购买" plus the name, so a
        // name "X" yields "购买X". packageType 3 without a name gives packageBuyText. Any other
        // type, or no data, gives packageBuyDefault.
        BuyData data = BuyInfoUtils.getBuyDataByType(2, buyInfo);
        if (data != null && data.packageType == 3) {
            if (!TextUtils.isEmpty(data.name)) {
                buyButton.setText("购买" + data.name);
            } else {
                buyButton.setText(ErrorStrings.packageBuyText);
            }
        } else {
            buyButton.setText(ErrorStrings.packageBuyDefault);
        }
    }

    @Override
    public void updateLayout(boolean isFull, int viewWidth, int viewHeight) {
        super.updateLayout(isFull, viewWidth, viewHeight);
        // Recomputed after the base class applies the new size, so the margin matches the updated
        // layout.
        promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
    }

    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        if (!BuyInfoUtils.checkAreaMode(buyInfo)) {
            bindAreaText(titleText, buyInfo);
            return;
        }
        // Stored only after the area check passes, so an out-of-area update keeps the previous
        // buyInfo for clicks.
        this.buyInfo = buyInfo;
        updateButtonText(buyInfo);
        // Only the exit-cast button is passed; this layer has no buy-video parent to bind.
        bindCasherButton(exitCastButton, null, null);
    }

    @Override
    public void attachView(final View r, final RelativeLayout.LayoutParams p) {
        if (this.customViewContainer == null) {
            return;
        }
        // A view already in the container is skipped, and one in another parent is detached first,
        // since addView rejects a child that has a parent.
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
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.packageBuyInfoLayout, null);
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
        exitCastButton = (Button) findViewByName("player_video_buy_exit_cast_btn");
        exitCastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (layerController != null) {
                    layerController.onSeek(17);
                }
            }
        });
        // In this layout the buy button is the view named play_vip_button.
        buyButton = (Button) findViewByName("play_vip_button");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Follows the same rule as updateButtonText: packageType 3 sends 35, otherwise 22;
                // nothing is sent while buyInfo is null.
                if (layerController != null && buyInfo != null) {
                    BuyData data = BuyInfoUtils.getBuyDataByType(2, buyInfo);
                    if (data != null && data.packageType == 3) {
                        layerController.onSeek(35);
                    } else {
                        layerController.onSeek(22);
                    }
                }
            }
        });
        buyButtonLayout = (RelativeLayout) findViewByName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByName("play_buy_button_area");
        promotionTip = (TextView) findViewByName("promotion_tip");
        customViewContainer = (RelativeLayout) findViewByName("player_msg_layer_custom_view");
        // Consumes every touch so it does not pass through to views beneath the mask.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
    }

}
