/*
 * Shows an open-VIP prompt over the player and routes its buttons to layerController.onSeek codes.
 * Each BuyInfo update sets the tip and coupon texts from the overlay state and layer id. When
 * checkAreaMode passes, it also sets the login row and open-VIP button, plus the promotion tip and
 * copy and casher bindings for layer id -1 only. Any other id hides the vipIcon cast button, and
 * vipHost.onViewShown is called while that icon is visible on refresh or when it is turned
 * visible.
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

import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import app.masklayer2.MaskLayerHost;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import statistics.AdStatistics;
import playerres.DrawableRes;
import playerres.ErrorStrings;
import playerres.LayoutIds;
import playerres.ViewIds;

@Deprecated
public class PlayerCommonVipLayer extends AbsPlayerVipMaskLayer {

    /**
     * 提示信息
     */
    private TextView tipText;
    private ImageView xiaoluImage;
    private Button castButton;

    private TextView couponInfo;

    private TextView vipLoginTip;

    private Button vipButton;

    private RelativeLayout buyButtonLayout;

    private LinearLayout buyButtonArea;

    private TextView promotionTip;

    private LinearLayout loginLayout;

    public PlayerCommonVipLayer(ViewGroup container, MaskLayerHost host) {
        super(container, host, null);
    }

    /**
     * vipIcon is read without a null check, so initViews must have run; vipHost is told on every
     * refresh while the icon is visible.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (vipIcon.getVisibility() == View.VISIBLE) {
            if (vipHost != null) {
                vipHost.onViewShown();
            }
        }
    }

    /**
     * After the base layout, the casher is released and the promotion tip margin is recomputed for
     * the new size.
     */
    @Override
    public void updateLayout(boolean isFull, int playViewWidth, int playViewHeight) {
        super.updateLayout(isFull, playViewWidth, playViewHeight);
        releaseCasher();
        promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
    }

    @Override
    public void onFirstShow() {

    }

    /**
     * Needs a layerController and a non-null BuyInfo, otherwise nothing changes. The overlay check
     * wins over the layer id; without overlay only ids 0 and 1 set texts, and other ids leave them
     * as they were. Example: id 1 without overlay hides the coupon row, shows the login tip, hides
     * vipIcon, makes the promotion tip INVISIBLE and skips the copy binding.
     */
    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        if (layerController == null) {
            return;
        }
        if (buyInfo == null) {
            return;
        }
        int layerId = layerController.getLayerId();
        DebugLog.d("PLAY_SDK_CONTENT_BUY", "PlayerCommonVipLayer renderWithData interactType = " + layerId);
        if (layerController.isOverlay()) {
            couponInfo.setVisibility(View.GONE);
            tipText.setText(ErrorStrings.vip_layer_tip);
            vipLoginTip.setText(ErrorStrings.vip_layer_overlay_tip);
            vipLoginTip.setVisibility(View.VISIBLE);
        } else {
            switch (layerId) {
                case 0:
                    couponInfo.setVisibility(View.VISIBLE);
                    tipText.setText(ErrorStrings.vip_layer_tip);
                    vipLoginTip.setVisibility(View.GONE);
                    break;
                case 1:
                    couponInfo.setVisibility(View.GONE);
                    tipText.setText(ErrorStrings.vip_layer_tip);
                    vipLoginTip.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Any id but -1 hides the cast icon; -1 leaves its visibility unchanged.
        if (layerId != -1) {
            vipIcon.setVisibility(View.GONE);
        }

        if (BuyInfoUtils.checkAreaMode(buyInfo)) {
            // The login row is shown only to logged-out users; its click sends onSeek(19).
            if (passportAdapter.isLogin()) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
            vipButton.setText(ErrorStrings.open_vip);
            vipButton.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.vip_button_icon, 0, 0, 0);
            vipButton.setCompoundDrawablePadding(6);
            buyButtonLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the tip's space in the layout, unlike GONE.
            if (buyInfo.newPromotionTips != null && layerId == -1) {
                bindVipButton(promotionTip, vipButton, buyInfo.newPromotionTips);
                promoteTextMargin(buyButtonArea, buyButtonLayout, promotionTip);
            } else {
                promotionTip.setVisibility(View.INVISIBLE);
            }
            // 小鹿图片
            if (layerId == -1) {
                bindCopyInfo(tipText, xiaoluImage, buyInfo);
                bindCasherButton(castButton, null, null);
            }
        } else {
            bindAreaText(tipText, buyInfo);
        }
    }

    /**
     * couponInfo and vipLoginTip are found by resource id, the other views by name. Without a
     * context nothing is inflated and the view fields stay null.
     */
    @Override
    public void initViews() {
        if (context == null) {
            return;
        }
        DebugLog.d("PLAY_SDK_CONTENT_BUY", "PlayerCommonVipLayer initView is called");
        layoutContainer = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.player_common_vip_layer, null);
        backButton = (ImageView) findViewByName("player_msg_layer_buy_info_back");
        couponInfo = layoutContainer.findViewById(ViewIds.coupon_info);
        vipLoginTip = layoutContainer.findViewById(ViewIds.vip_login_tip);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerController != null) {
                    // On layer id 0 the back button sends onSeek(38) and calls prepareView, the
                    // same as a coupon row click; other ids send onSeek(1).
                    if (layerController.getLayerId() == 0) {
                        layerController.onSeek(38);
                        prepareView();
                    } else {
                        layerController.onSeek(1);
                    }
                }
            }
        });

        tipText = (TextView) findViewByName("player_msg_layer_buy_info_tip");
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

        vipButton = (Button) findViewByName("play_vip_button");
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerController != null) {
                    layerController.onSeek(18);
                }
            }
        });

        buyButtonLayout = (RelativeLayout) findViewByName("play_buy_button_layout");
        buyButtonArea = (LinearLayout) findViewByName("play_buy_button_area");
        promotionTip = (TextView) findViewByName("promotion_tip");

        loginLayout = (LinearLayout) findViewByName("login_linerlayout");
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerController != null) {
                    layerController.onSeek(19);
                }
            }
        });

        vipIcon = (ImageView) findViewByName("btn_cast");
        vipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The casher is released before onSeek(25), and the click is reported even when no
                // layerController is set.
                releaseCasher();
                if (layerController != null) {
                    layerController.onSeek(25);
                }
                //投影仪点击统计
                AdStatistics.reportClick();
            }
        });
        // The login tip click sends onSeek(43) in overlay mode and onSeek(37) otherwise.
        if (vipLoginTip != null) {
            vipLoginTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layerController != null) {
                        if (layerController.isOverlay()) {
                            layerController.onSeek(43);
                        } else {
                            layerController.onSeek(37);
                        }
                    }
                }
            });
        }
        couponInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layerController != null) {
                    layerController.onSeek(38);
                    prepareView();
                }
            }
        });
        customViewContainer = (RelativeLayout) findViewByName("player_msg_layer_custom_view");
        // Consuming every touch keeps touches from reaching the player beneath the layer.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Ignored without a container or when the view is already its child. Otherwise the view is
     * detached from its old parent first, because addView throws for a view that still has one.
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
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        if (layoutParams != null) {
            customViewContainer.addView(view, layoutParams);
        } else {
            customViewContainer.addView(view);
        }
    }

    /**
     * Reached through VipLayerAdapter. vipHost.onViewShown fires only on a change to visible while
     * attached with a host: a GONE icon set visible notifies once, and a second true call does
     * not. false just hides the icon.
     */
    void setCastButtonVisible(boolean visible) {
        if (vipIcon == null) {
            return;
        }
        if (visible) {
            if (vipIcon.getVisibility() != View.VISIBLE && attached && vipHost != null) {
                vipHost.onViewShown();
            }
            vipIcon.setVisibility(View.VISIBLE);
            return;
        }
        vipIcon.setVisibility(View.GONE);
    }
}
