/*
 * Shows a purchase mask over the player. initViews creates the container and inflates one of four
 * layouts: portrait or landscape, each in a normal or an elder font-size version. loadViewContent2
 * finds the views and wires their clicks to the layer controller, and refresh runs it again each
 * time the layer is shown. onBuyInfoUpdated stores the buy data, reorders its purchase entries
 * with sortPurchaseData, then calls renderContent to fill titles, buttons, bubbles, the bottom
 * panel and the icon. The two purchase buttons read that same list by index, so the order set by
 * sortPurchaseData decides what each button sends. updateLayout rebuilds the layout when the host
 * screen type stored in lastHashCode changes, and prepareView empties the bottom panel.
 */
package app.evderex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import player.layer.AudioPlayer;
import player.layer.AbsPlayerVipMaskLayer;

import app.masklayer2.MaskLayerHost;
import app.masklayer2.PurchaseInfoUtils;

import app.datetime.ColorUtils2;
import app.pingback2.SpeakerPingback;
import app.player.bridge.DlanHelper;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.FoldScreenConfig;
import com.velreren.baselib.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import statistics.AdStatistics;
import io.DensityUtils;
import io.ScreenUtils2;
import player.ui.R;
import vip.VipStatus;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontSizeHelper;
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import player.module.SpeakerPlayerDataCenter;
import broadcast.LocalBroadcastHelper;
import style.ButtonStyle;

public class EvdeRexLayer extends AbsPlayerVipMaskLayer {

    /**
     * Last BuyInfo given to onBuyInfoUpdated. It is stored even when it carries no purchase data
     * and nothing is rendered.
     */
    private BuyInfo buyInfo;
    /**
     * Read by renderContent and by both purchase click handlers. It is set in onBuyInfoUpdated and
     * cleared to null at the end of updateLayout, so clicks return early until new data is
     * delivered.
     */
    private QiyiComBuyData buyData;
    private RelativeLayout containerLayout;
    private TextView backToMainText;
    private TextView replayText;
    private View clickMaskView;
    private ImageView childIconView;
    private TextView titleText;
    private TextView subtitleText;
    private TextView leftPurchaseButton;
    private TextView rightPurchaseButton;
    private LinearLayout bottomLayout;
    private TextView tipText;
    private View leftBubbleView;
    private TextView leftBubbleText;
    private ImageView leftBubbleIcon;
    private View rightBubbleView;
    private TextView rightBubbleText;
    private ImageView rightBubbleIcon;
    private View portraitPanelView;
    private View landscapePanelView;
    private View blurBackgroundView;
    private Animation loadingAnimation;
    /**
     * Host screen type recorded when a layout was inflated; updateLayout compares against it to
     * decide whether to rebuild.
     */
    private int lastHashCode;
    private boolean hasShown;
    /**
     * True only while the refresh inside updateLayout runs.
     */
    private boolean isReloading;
    /**
     * Set once in initViews from the font size level. It picks the elder layouts and hides
     * bubbles, the child icon and the portrait subtitle.
     */
    private boolean elderMode;
    /**
     * Controller priority stored by renderContent and passed to the bubble click and
     * preview-finish pingbacks.
     */
    private int cashierType;
    /**
     * Set to 1 when renderContent opens the cashier automatically. Nothing in this class resets
     * it, so later renders of this instance also report 1.
     */
    private int autoPullFlag = 0;

    /**
     * Only forwards to the base class; no view is created here.
     */
    public EvdeRexLayer(ViewGroup parentView, MaskLayerHost maskLayerHost, QYPlayerMaskLayerConfig config) {
        super(parentView, maskLayerHost, config);
    }

    /**
     * Loads the raw bitmap asynchronously, blurs it and sets it as the view background under a
     * translucent black layer. When the view is null or the URL is empty, nothing is loaded and
     * the old background stays.
     */
    private void loadBlurBackground(String imageUrl, final View view) {
        // 检查view和imageUrl是否有效
        if (view != null && !TextUtils.isEmpty(imageUrl)) {
            // The listener runs later, so the view passed in must still be the one to decorate
            // when the image arrives.
            ImageLoader.getBitmapRawData(this.context, imageUrl, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int deliveryId) {
                    DebugLog.e("QyCommonEvdeRexLayer", "loadBlurImgError:code=" + deliveryId);
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String iconUrl) {
                    try {
                        // Fresco blurs the bitmap in place (4 iterations, radius 10), so the
                        // BitmapDrawable built next wraps the already blurred pixels.
                        NativeBlurFilter.iterativeBoxBlur(bitmap, 4, 10);
                        // 创建两层，分别为模糊背景和黑色蒙版
                        Drawable[] layers = new Drawable[2];
                        layers[0] = new BitmapDrawable(bitmap);
                        int alpha = 0x99; // 40% 透明度
                        int color = Color.argb(alpha, 0, 0, 0);
                        layers[1] = new ColorDrawable(color);

                        // LayerDrawable draws its layers in array order, so the black layer at
                        // index 1 darkens the image at index 0.
                        LayerDrawable resultBitmap = new LayerDrawable(layers);

                        view.setBackground(resultBitmap);

                    } catch (RuntimeException e) {
                        // A failure while blurring or building the drawables is only logged, and
                        // the view keeps its previous background.
                        DebugLog.e("QyCommonEvdeRexLayer", "loadBlurImgException:", e.getMessage());
                        DebugLog.e("QyCommonEvdeRexLayer", e);
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * Called from prepareView. It sends passport message 10006 and empties bottomLayout, which
     * loadViewContent2 must already have assigned.
     */
    private void clearViewContent() {
        ModuleManager.getInstance().getPassportModule()
                .sendDataToModule(PassportExBean.obtain(10006));
        bottomLayout.removeAllViews();
    }

    /**
     * Used by renderContent when the config disables the portrait back. INVISIBLE keeps each
     * view's layout space, so neighbouring views do not shift.
     */
    private void hideCloseViews() {
        if (layoutContainer == null) {
            return;
        }
        hideView(layoutContainer.findViewById(R.id.back_to_main_play_text));
        hideView(layoutContainer.findViewById(R.id.close_view));
        hideView(layoutContainer.findViewById(R.id.icon_vip));
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends passport message 10004. Its bundle holds playerPanelType 30, its context is this
     * layer's context, and its obj is the vip_layout view inside bottomLayout. loadViewContent2
     * calls it only when isPassportLoggedIn returns false.
     */
    private void sendPanelType() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean obtain = PassportExBean.obtain(10004);
        Bundle bundle = new Bundle();
        bundle.putInt("playerPanelType", 30);
        obtain.bundle = bundle;
        obtain.context = this.context;
        obtain.obj = this.bottomLayout.findViewById(R.id.vip_layout);
        passportModule.sendDataToModule(obtain);
    }

    /**
     * Asks the passport module with request 100 and returns the Boolean it answers. Any other
     * reply, including null, gives false.
     */
    private boolean isPassportLoggedIn() {
        Object dataFromModule = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
        if (dataFromModule instanceof Boolean) {
            return (Boolean) dataFromModule;
        }
        return false;
    }

    /**
     * Rebuilds the whole layer: clears the container, inflates one layout at full size, records
     * the screen type, finds every view again and installs the click handlers. The view fields are
     * replaced on each call, so references kept from an earlier call point at views that are no
     * longer attached. If context or container is null it returns before touching any field.
     */
    private void loadViewContent2() {
        if (this.context == null || this.layoutContainer == null) {
            DebugLog.e("QyCommonEvdeRexLayer", "loadViewContent()Error: mViewContainer or mContext==null");
            return;
        }
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boolean isLandscape = ScreenUtils2.isLandscape();
        // Clearing first means each call leaves exactly one inflated layout in the container.
        layoutContainer.removeAllViews();
        if (isLandscape) {
            if (elderMode) {
                layoutContainer.addView(LayoutInflater.from(context).inflate(R.layout.player_layer_vip_buy_layout_2_normal_landscape_elder, null),
                        layoutParams);
            } else {
                layoutContainer.addView(LayoutInflater.from(context).inflate(R.layout.player_layer_vip_buy_layout_2_normal_landscape, null),
                        layoutParams);
            }
            DebugLog.i("QyCommonEvdeRexLayer", "Loaded XML for Landscape");
        } else {
            if (elderMode) {
                layoutContainer.addView(LayoutInflater.from(context).inflate(R.layout.player_layer_vip_buy_layout_2_normal_portrait_elder, null),
                        layoutParams);
            } else {
                layoutContainer.addView(LayoutInflater.from(context).inflate(R.layout.player_layer_vip_buy_layout_2_normal_portrait, null),
                        layoutParams);
            }
            DebugLog.i("QyCommonEvdeRexLayer", "Loaded XML for Portrait");
        }
        // updateLayout compares this value with the host's current screen type to detect a change.
        if (host != null) {
            lastHashCode = host.getScreenType();
        }

        // Returning true consumes every touch the child views do not handle, so those touches stay
        // inside this layer.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clickMaskView = layoutContainer.findViewById(R.id.click_mask);
        if (clickMaskView != null) {
            clickMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.i("QyCommonEvdeRexLayer", "mClickMask been clicked!!!!");
                    if (layerController != null) {
                        layerController.onSeek(1000);
                    }
                }
            });
        }

        containerLayout = (RelativeLayout) layoutContainer.findViewById(R.id.common_subscribe_hotspot_hint_play_layout);
        backButton = (ImageView) layoutContainer.findViewById(R.id.common_subscribe_back_iv);
        backToMainText = (TextView) layoutContainer.findViewById(R.id.back_to_main_play_text);
        replayText = (TextView) layoutContainer.findViewById(R.id.to_story_line_replay_text);
        // backButton, backToMainText and both purchase buttons are used without null checks, so
        // all four layouts must contain these ids.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.i("QyCommonEvdeRexLayer", "clicked BackImg");
                if (layerController != null) {
                    layerController.onSeek(1);
                }
            }
        });
        portraitPanelView = layoutContainer.findViewById(R.id.common_subscribe_hotspot_hint_play_bottom_portrait);
        landscapePanelView = layoutContainer.findViewById(R.id.common_subscribe_hotspot_hint_play_bottom_landscape);
        vipIcon = layoutContainer.findViewById(R.id.icon_vip);
        titleText = layoutContainer.findViewById(R.id.hint_title_text);
        subtitleText = layoutContainer.findViewById(R.id.hint_sub_title_text);
        childIconView = layoutContainer.findViewById(R.id.left_top_icon);
        leftPurchaseButton = layoutContainer.findViewById(R.id.left_buy_btn);
        rightPurchaseButton = layoutContainer.findViewById(R.id.text_buy_btn);
        bottomLayout = layoutContainer.findViewById(R.id.bottom_panel_layout);
        tipText = layoutContainer.findViewById(R.id.vip_grade_text);
        leftBubbleView = layoutContainer.findViewById(R.id.bubble_tip_left);
        leftBubbleText = layoutContainer.findViewById(R.id.bubble_left_text);
        leftBubbleIcon = layoutContainer.findViewById(R.id.bubble_left_icon);
        rightBubbleView = layoutContainer.findViewById(R.id.bubble_tip_right);
        rightBubbleText = layoutContainer.findViewById(R.id.bubble_right_text);
        rightBubbleIcon = layoutContainer.findViewById(R.id.bubble_right_icon);

        // The left button sends the entry at index 1 and the right button the entry at index 0,
        // matching renderContent. For example, after sorting to [vip, normal], right sends vip and
        // left sends normal.
        leftPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.i("QyCommonEvdeRexLayer", "clicked LeftPurchaseBtn");
                if (layerController == null || buyData == null) {
                    return;
                }

                List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
                // The left button needs a second entry, so lists with fewer than two do nothing.
                if (purchaseInfos == null || purchaseInfos.size() < 2) {
                    return;
                }

                QYPurchaseInfo purchaseInfo = purchaseInfos.get(1);
                // Marks the entry as locked content when lockContent equals 2, before it is
                // serialized into the event 45 bundle.
                purchaseInfo.setLockedContent(buyData.getLockContent() == 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", purchaseInfo);
                layerController.onEvent(45, bundle);
                // When the entry has no rseat value, the string "open" is sent instead.
                sendPreviewBubblePingback(purchaseInfo.getButtonPromotion(), cashierType,
                        TextUtils.isEmpty(purchaseInfo.getButtonRseat()) ? "open" : purchaseInfo.getButtonRseat());
                sendInterPosiPingback(purchaseInfo.getButtonPingback());
            }
        });

        rightPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.i("QyCommonEvdeRexLayer", "clicked RightPurchaseBtn");
                if (layerController == null || buyData == null) {
                    return;
                }

                List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
                if (purchaseInfos == null || purchaseInfos.size() < 1) {
                    return;
                }

                QYPurchaseInfo purchaseInfo = purchaseInfos.get(0);
                purchaseInfo.setLockedContent(buyData.getLockContent() == 2);
                Bundle bundle = new Bundle();
                bundle.putSerializable("QYPurchaseInfo", purchaseInfo);
                layerController.onEvent(45, bundle);
                sendPreviewBubblePingback(purchaseInfo.getButtonPromotion(), cashierType,
                        TextUtils.isEmpty(purchaseInfo.getButtonRseat()) ? "open" : purchaseInfo.getButtonRseat());
                sendInterPosiPingback(purchaseInfo.getButtonPingback());
            }
        });

        // The replay text exists only in some layouts, hence the null check. It seeks 43 when the
        // controller reports overlay and 37 otherwise.
        if (replayText != null) {
            replayText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DebugLog.i("QyCommonEvdeRexLayer", "clicked ToStoryLineReplayText");
                    if (layerController != null) {
                        boolean overlay = layerController.isOverlay();
                        if (overlay) {
                            layerController.onSeek(43);
                        } else {
                            layerController.onSeek(37);
                        }
                    }
                }
            });
        }

        // After seeking 38 it calls prepareView, which also empties the bottom panel.
        backToMainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.i("QyCommonEvdeRexLayer", "clicked BackToMainVideoText");
                if (layerController != null) {
                    layerController.onSeek(38);
                    prepareView();
                }
            }
        });

        // The local broadcast carries videoViewHash so receivers can tell which player it
        // concerns.
        Intent hideBannerIntent = new Intent();
        hideBannerIntent.setAction("VIP_PLAYER_HIDE_INTERACT_BANNER");
        hideBannerIntent.putExtra("playerHashCode", videoViewHash);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(hideBannerIntent);
        if (!isPassportLoggedIn()) {
            sendPanelType();
        }
    }

    /**
     * Rewrites the purchase list as at most one VIP entry followed by the normal entries in their
     * original order; special entries are left out. Example: [normal A, vip B, special C, vip D]
     * becomes [D, A]. Registry-purchase entries have their button text and the subheading
     * rewritten first.
     */
    private void sortPurchaseData() {
        if (buyData == null) {
            return;
        }

        List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();

        List<QYPurchaseInfo> vipButtons = new ArrayList<>();
        List<QYPurchaseInfo> normalButtons = new ArrayList<>();

        if (purchaseInfos != null) {
            for (QYPurchaseInfo purchaseInfo : purchaseInfos) {
                if (PurchaseInfoUtils.isQyRegistryPurchase(purchaseInfo)) {
                    // continue also skips the classification below, so such an entry is dropped
                    // from the sorted list.
                    if (purchaseInfo.getButtonText().contains("开通会员")) {
                        continue;
                    }
                    purchaseInfo.setButtonText("买会员得积分");
                    // The longer phrase is tested first because it contains the shorter one.
                    // Replacing "购买礼包" first would leave "直接" in front of the new text; this way
                    // "直接购买礼包" becomes "购买会员获取积分" as a whole.
                    String heading = buyData.getHeadSubheading();
                    if (!StringUtils2.isEmpty(heading)) {
                        if (heading.contains("直接购买礼包")) {
                            heading = heading.replace("直接购买礼包", "购买会员获取积分");
                        } else if (heading.contains("购买礼包")) {
                            heading = heading.replace("购买礼包", "购买会员获取积分");
                        }
                        buyData.setHeadSubheading(heading);
                    }
                }
                if (PurchaseInfoUtils.isVipButton(purchaseInfo)) {
                    // Clearing before adding keeps only the last VIP entry, which is why D, not B,
                    // survives in the example above.
                    vipButtons.clear();
                    vipButtons.add(purchaseInfo);
                } else if (!PurchaseInfoUtils.isSpecialButton(purchaseInfo)) {
                    normalButtons.add(purchaseInfo);
                }
            }
        }

        // 创建排序后的新列表
        List<QYPurchaseInfo> sortedButtons = new ArrayList<>();

        // 如果有VIP按钮，剩余按钮排在VIP按钮后面
        if (!vipButtons.isEmpty()) {
            sortedButtons.addAll(vipButtons);
        }

        // 非VIP按钮放在后面
        if (!normalButtons.isEmpty()) {
            sortedButtons.addAll(normalButtons);
        }

        // 更新排序后的购买数据
        if (!sortedButtons.isEmpty()) {
            // The stored list is replaced only when at least one entry survived.
            buyData.setPurchaseData(sortedButtons);
        } else {
            // When every entry was special or skipped, the original list stays, and its first
            // entry, if special, is relabelled "开通会员".
            if (purchaseInfos == null || purchaseInfos.size() <= 0) {
                return;
            }

            QYPurchaseInfo purchaseInfo = purchaseInfos.get(0);
            if (PurchaseInfoUtils.isSpecialButton(purchaseInfo)) {
                purchaseInfo.setButtonText("开通会员");
            }
        }
    }

    /**
     * Writes buyData into the views inflated by loadViewContent2. buyData and layerController must
     * be non-null, which onBuyInfoUpdated checks. Steps: blurred background, back/replay state,
     * title and subtitle, elder sizing, child icon, audio, buttons, bottom panel, icon, automatic
     * cashier, final pingback.
     */
    private void renderContent(boolean isLandscape) {
        String title = buyData.getHeadTitle();
        int lockType = buyData.getLockContent();
        String headline = buyData.getHeadViewingTip();
        String subtitle = buyData.getHeadSubheading();
        String imageUrl = buyData.getPicture();
        if (layoutContainer != null) {
            blurBackgroundView = layoutContainer.findViewById(R.id.view_blur_bg);
            if (blurBackgroundView != null) {
                this.loadBlurBackground(imageUrl, blurBackgroundView);
            }
        }

        // Overlay without blocking shows replay. Otherwise layer id 0 shows back-to-main, and id 1
        // without blocking shows replay. Any other case only hides replay and leaves the title
        // text unchanged.
        int lockID = this.layerController.getLayerId();
        boolean blocking = this.layerController.isBlocking();
        if (this.layerController.isOverlay() && !blocking) {
            backToMainText.setVisibility(View.GONE);
            titleText.setText(R.string.vip_buy_default_title);
            replayText.setText(R.string.vip_buy_replay);
            replayText.setVisibility(View.VISIBLE);
        } else {
            if (lockID == 0) {
                backToMainText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.vip_buy_default_title);
                replayText.setVisibility(View.GONE);
            } else if (lockID == 1 && !blocking) {
                backToMainText.setVisibility(View.GONE);
                titleText.setText(R.string.vip_buy_default_title);
                replayText.setVisibility(View.VISIBLE);
            } else {
                replayText.setVisibility(View.GONE);
            }
        }

        // lockContent 11 shows the head title and the viewing tip in white. Any other value shows
        // the viewing tip as title and the asset tip as subtitle, falling back to the subheading.
        // In that branch the subtitle is made visible even when both are empty.
        if (lockType == 11) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(headline)) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(headline);
                subtitleText.setTextColor(Color.WHITE);
            }
        } else {
            if (!TextUtils.isEmpty(headline)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(headline);
            }
            String description = buyData.getHeadAssetTip();
            subtitleText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(description)) {
                subtitleText.setText(description);
            } else {
                subtitleText.setText(subtitle);
            }
        }

        String iconUrl = buyData.getChildrenPictureUrl();
        // In elder portrait the subtitle is hidden and the title container gets 75dp when a child
        // icon URL exists, 60dp when it does not.
        if (elderMode && !isLandscape) {
            subtitleText.setVisibility(View.GONE);
            View container = layoutContainer.findViewById(R.id.rl_title_contain);
            if (container != null) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if (!TextUtils.isEmpty(iconUrl)) {
                    layoutParams.height = DensityUtils.dp2px(this.context, 75.0F);
                } else {
                    layoutParams.height = DensityUtils.dp2px(this.context, 60.0F);
                }
                container.setLayoutParams(layoutParams);
            }
        }

        // A child icon URL gives the title the child background in both modes. Only non-elder mode
        // loads and shows the icon, using the view tag as the image URL.
        if (!TextUtils.isEmpty(iconUrl)) {
            if (!elderMode) {
                childIconView.setTag(iconUrl);
                ImageLoader.loadImage(childIconView);
                childIconView.setVisibility(View.VISIBLE);
            } else {
                childIconView.setVisibility(View.GONE);
            }

            titleText.setBackgroundDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.vip_title_child_bg));
            titleText.setPadding(titleText.getPaddingLeft(), titleText.getPaddingTop(), titleText.getPaddingRight(), titleText.getPaddingBottom());
        } else {
            titleText.setBackgroundDrawable(null);
            titleText.setPadding(0, 0, 0, 0);
        }

        String audioUrl = buyData.getChildrenAudioUrl();
        if (!TextUtils.isEmpty(audioUrl)) {
            // The audio goes to the AudioPlayer instance keyed by this player's videoViewHash.
            AudioPlayer.getInstance(this.videoViewHash).playAudio(audioUrl);
        }

        List<QYPurchaseInfo> purchaseInfos = buyData.getPurchaseData();
        // The first entry drives the right button, and the left button stays hidden until a second
        // entry is found. One entry shows only the right button; an empty or null list logs an
        // error and shows neither.
        if (purchaseInfos != null && purchaseInfos.size() > 0) {
            QYPurchaseInfo priPurchaseInfo = purchaseInfos.get(0);
            if (priPurchaseInfo != null) {
                leftPurchaseButton.setVisibility(View.GONE);
                rightPurchaseButton.setVisibility(View.VISIBLE);

                // setButtonStyle below replaces the background when the button text is non-empty,
                // so this resource background only remains for an entry without text.
                if (buyData.getLockContent() == 11) {
                    rightPurchaseButton.setBackgroundResource(R.drawable.vip_buy_btn_right_bg);
                    rightPurchaseButton.setTextColor(Color.parseColor("#FFFFFF"));
                }

                String text = priPurchaseInfo.getButtonText();
                if (!TextUtils.isEmpty(text)) {
                    rightPurchaseButton.setText(text);
                    // The trailing numbers are the default frame, left and right colours, then
                    // four 3dp corner radii; valid config values replace the colours.
                    setButtonStyle(priPurchaseInfo.getButtonBackground(), priPurchaseInfo.getButtonFrameColor(), rightPurchaseButton, 16777215,
                            -6990, -3697836, 3, 3, 3, 3);
                }
                updateBubble(priPurchaseInfo, rightBubbleView, rightBubbleText, rightBubbleIcon);
                sendInterPosiExposePingback(priPurchaseInfo.getButtonPingback());
                // The block pingback is sent for the first entry only; the second gets only the
                // expose pingback.
                sendInterPosiBlockPingback(priPurchaseInfo.getButtonPingback());
            }

            if (purchaseInfos.size() > 1) {
                QYPurchaseInfo secondaryPurchaseInfo = purchaseInfos.get(1);
                if (secondaryPurchaseInfo != null) {
                    leftPurchaseButton.setVisibility(View.VISIBLE);
                    if (buyData.getLockContent() == 11) {
                        leftPurchaseButton.setTextColor(Color.parseColor("#462800"));
                        leftPurchaseButton.setBackgroundResource(R.drawable.vip_buy_btn_left_bg);
                    }
                    String text = secondaryPurchaseInfo.getButtonText();
                    if (!TextUtils.isEmpty(text)) {
                        leftPurchaseButton.setText(text);
                        setButtonStyle(secondaryPurchaseInfo.getButtonBackground(), secondaryPurchaseInfo.getButtonFrameColor(), leftPurchaseButton,
                                -2247035, 16777215, 16777215, 3, 3, 3, 3);
                    }
                    updateBubble(secondaryPurchaseInfo, leftBubbleView, leftBubbleText, leftBubbleIcon);
                    sendInterPosiExposePingback(secondaryPurchaseInfo.getButtonPingback());
                }
            }

        } else {
            DebugLog.e("QyCommonEvdeRexLayer", "ShowButtonError: Button Count == 0");
        }

        // Both calls use the same passport answer. true shows the landscape panel and hides
        // bottomLayout; false shows the portrait panel and bottomLayout.
        switchBottomPanel(isPassportLoggedIn());

        if (isPassportLoggedIn()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        String explainUrl = buyData.getExplainUrl();
        // With an explain URL the icon opens it through event 46. Without one, the icon shows the
        // cast or exit state from DlanHelper.
        if (!TextUtils.isEmpty(explainUrl)) {
            if (vipIcon != null) {
                DebugLog.i("QyCommonEvdeRexLayer", "show ExplainUrl:url=" + explainUrl);

                vipIcon.setImageResource(R.drawable.vip_explain_icon);
                vipIcon.setVisibility(View.VISIBLE);
                vipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DebugLog.i("QyCommonEvdeRexLayer", "clicked ExplainUrl:url=" + explainUrl);
                        Bundle payBundle = new Bundle();
                        payBundle.putSerializable("ExplainUrl", explainUrl);
                        layerController.onEvent(46, payBundle);
                    }
                });
            }
        } else {
            DebugLog.i("QyCommonEvdeRexLayer", "updateCastIcon:isDLAN=" + DlanHelper.isDlanMode(this.videoViewHash));
            setCastIconVisible(DlanHelper.isDlanMode(this.videoViewHash));
            updateDlanButton();
        }

        // A null config leaves the close views as inflated.
        if (config != null) {
            if (!config.isShowPortraitBack()) {
                hideCloseViews();
            }
        }

        if (buyData.getShowBlock() != null) {
            sendBlockClickPingback(buyData.getShowBlock());
        }

        if (layerController != null) {
            cashierType = layerController.getPriority();
            int autoJumpCasher = SharedPreferencesFactory.get(QyContext.getAppContext(), "auto_jump_casher", 1);
            // The cashier is pulled automatically only in portrait, while the controller is
            // animating, for a non-VIP user, with a non-empty vertical URL and auto_jump_casher 1.
            if (!isLandscape && layerController.isAnimating() && !VipStatus.isVipUser() && !StringUtils2.isEmpty(buyData.verticalCashierUrl) && autoJumpCasher == 1) {
                autoPullFlag = 1;
                Bundle payBundle = new Bundle();
                payBundle.putString("AutoPullUrl", buyData.verticalCashierUrl);
                layerController.onEvent(53, payBundle);
                // Clearing the URL after the event means rendering the same buyData again does not
                // open the cashier a second time.
                buyData.verticalCashierUrl = "";
            }
        }
        // Sent on every render, carrying the priority and whether the cashier opened
        // automatically.
        sendPreviewFinishPingback(cashierType, autoPullFlag);
    }

    /**
     * 按要求设置按钮或气泡背景。
     *
     * @param buttonStyle 背景样式
     * @param buttonFramColor 边框样式
     * @param mMaskView 背景容器
     * @param mMaskDefaultFramColor 默认边框色
     * @param mMaskDefaultColorLeft 默认背景左色
     * @param mMaskDefaultColorRight 默认背景右色
     * @param mMaskRadiusLeftTop 左上角圆角
     * @param mMaskRadiusRightTop 右上角圆角
     * @param mMaskRadiusRightBottom 右下角圆角
     * @param mMaskRadiusLeftBottom 左下角圆角
     */
    private void setButtonStyle(ButtonStyle buttonStyle, ButtonStyle buttonFramColor, TextView mMaskView, final int mMaskDefaultFramColor, final int mMaskDefaultColorLeft, final int mMaskDefaultColorRight,
                                final int mMaskRadiusLeftTop, final int mMaskRadiusRightTop, final int mMaskRadiusRightBottom, final int mMaskRadiusLeftBottom) {
        // A null target returns before any colour is parsed.
        if (mMaskView == null) {
            return;
        }
        // Starts from the defaults. Type 1 with a value uses one colour for both ends. Type 2 with
        // "a,b" uses a on the left and b on the right. Type 2 without a comma, any other type or
        // an empty value keeps the defaults. Only the first two comma parts are read.
        int mMaskColorLeft = mMaskDefaultColorLeft;
        int mMaskColorRight = mMaskDefaultColorRight;
        int maskFrameColor = mMaskDefaultFramColor;

        // type 1 为纯色，2 为渐变色
        if (buttonStyle != null && buttonStyle.type == 1 &&
                !TextUtils.isEmpty(buttonStyle.value)) {
            String color = buttonStyle.value;
            int buttonBackground = ColorUtils2.toColorInt(color);
            mMaskColorLeft = buttonBackground;
            mMaskColorRight = buttonBackground;
        } else if (buttonStyle != null && buttonStyle.type == 2) {
            String color = buttonStyle.value;
            if (!TextUtils.isEmpty(color)) {
                if (color.contains(",")) {
                    // 用逗号分割后分别设置左右的颜色值就好
                    String[] arr = color.split(",");
                    mMaskColorLeft = ColorUtils2.toColorInt(arr[0]);
                    mMaskColorRight = ColorUtils2.toColorInt(arr[1]);
                }
            }
        }
        // The frame colour is taken from config only for type 1 with a value.
        if (buttonFramColor != null &&
                buttonFramColor.type == 1 &&
                !TextUtils.isEmpty(buttonFramColor.value)) {
            String color = buttonFramColor.value;
            maskFrameColor = ColorUtils2.toColorInt(color);
        }
        // Draws a 1dp stroke and a left-to-right gradient between the two colours.
        applyGradientBackground(mMaskView, 1, maskFrameColor, mMaskColorLeft, mMaskColorRight, GradientDrawable.Orientation.LEFT_RIGHT, mMaskRadiusLeftTop, mMaskRadiusRightTop, mMaskRadiusRightBottom, mMaskRadiusLeftBottom);
    }

    private static void applyGradientBackground(View view,
                                                int strokeWidth,
                                                int strokeColor,
                                                int startColor,
                                                int endColor,
                                                GradientDrawable.Orientation orientation,
                                                // 拆分参数
                                                int radiusTopLeftDp,
                                                int radiusTopRightDp,
                                                int radiusBottomRightDp,
                                                int radiusBottomLeftDp
    ) {
        // Radii arrive in dp and are converted with the view's own context, so the same numbers
        // scale with screen density.
        int mMaskRadiusLeftTop = DensityUtils.dp2px(view.getContext(), radiusTopLeftDp);
        int mMaskRadiusRightTop = DensityUtils.dp2px(view.getContext(), radiusTopRightDp);
        int mMaskRadiusRightBottom = DensityUtils.dp2px(view.getContext(), radiusBottomRightDp);
        int mMaskRadiusLeftBottom = DensityUtils.dp2px(view.getContext(), radiusBottomLeftDp);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The stroke width is also given in dp and converted before use.
        gradientDrawable.setStroke(DensityUtils.dp2px(view.getContext(), strokeWidth), strokeColor);
        // GradientDrawable reads eight values, an x and y radius per corner in the order top-left,
        // top-right, bottom-right, bottom-left. Equal pairs give circular corners; the bubble's
        // 4,4,4,1 leaves the bottom-left corner nearly square.
        float[] radii = new float[8];
        // 左上
        radii[0] = mMaskRadiusLeftTop;
        radii[1] = mMaskRadiusLeftTop;
        // 右上
        radii[2] = mMaskRadiusRightTop;
        radii[3] = mMaskRadiusRightTop;
        // 右下
        radii[4] = mMaskRadiusRightBottom;
        radii[5] = mMaskRadiusRightBottom;
        // 左下
        radii[6] = mMaskRadiusLeftBottom;
        radii[7] = mMaskRadiusLeftBottom;
        gradientDrawable.setCornerRadii(radii);
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setColors(new int[]{startColor, endColor});
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * An empty tip or elder mode hides the bubble with INVISIBLE, so it keeps its space. Otherwise
     * the style is applied to the bubble text view, not to the bubble container.
     */
    private void updateBubble(QYPurchaseInfo purchaseInfo, View bubbleTip, TextView bubbleText, ImageView bubbleIcon) {
        String purchaseTip = purchaseInfo.getButtonBubble();
        if (TextUtils.isEmpty(purchaseTip) || elderMode) {
            bubbleTip.setVisibility(View.INVISIBLE);
        } else {
            bubbleText.setText(purchaseTip);
            bubbleTip.setVisibility(View.VISIBLE);
            setButtonStyle(purchaseInfo.getButtonBubbleBackground(), purchaseInfo.getButtonBubbleFrameColor(), bubbleText, 16777215,
                    -37813, -49842, 4, 4, 4, 1);
        }
    }

    private void notifyPassportShown() {
        // Sends passport message 10005; refresh calls it when isPassportLoggedIn returns false.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(10005));
    }

    /**
     * true shows the landscape panel and hides the portrait one, false the reverse. If either view
     * is absent from the inflated layout, neither changes.
     */
    private void switchBottomPanel(boolean hasVip) {
        if (landscapePanelView != null && portraitPanelView != null) {
            if (hasVip) {
                landscapePanelView.setVisibility(View.VISIBLE);
                portraitPanelView.setVisibility(View.GONE);
            } else {
                landscapePanelView.setVisibility(View.GONE);
                portraitPanelView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void syncPaddingWithHint() {
        // Copies the back button's padding onto the hint container so their insets match.
        if (containerLayout != null && backButton != null) {
            containerLayout.setPadding(backButton.getPaddingLeft(), backButton.getPaddingTop(),
                    backButton.getPaddingRight(), backButton.getPaddingBottom());
        }
    }

    @Override
    public void updateLayout(boolean landscape, int width, int height) {
        super.updateLayout(landscape, width, height);
        if (!this.attached) {
            return;
        }

        if (this.loadingAnimation != null) {
            this.loadingAnimation.cancel();
            this.loadingAnimation = null;
        }

        // Rebuilds when there is no host, when the screen type differs from the one recorded at
        // the last inflate, or when the remote fold-screen setting is on. The order prepareView
        // then refresh empties the panel before inflating again.
        if (host == null || lastHashCode != host.getScreenType() ||
                FoldScreenConfig.isRemoteFoldScreenEnabled(context)) {
            this.prepareView();
            this.isReloading = true;
            this.refresh();
        }

        if (host != null) {
            this.lastHashCode = host.getScreenType();
        }
        this.buyData = null;

        if (this.layerController != null) {
            // Tells the controller the layout is ready once the rebuild decision is done.
            this.layerController.onLayoutReady();
        }
        this.syncPaddingWithHint();
        this.isReloading = false;
    }

    @Override
    public void refresh() {
        DebugLog.i("QyCommonEvdeRexLayer", "show() called");
        super.refresh();
        SpeakerPingback.sendClickPingback(new SpeakerPB2Statics().setPage("full_ply").setBlock("full_ply_vip")
                .addParam("aid", SpeakerPlayerDataCenter.getInstance(videoViewHash).getAlbumId()));
        this.hasShown = false;
        this.loadViewContent2();
        super.updateBackVisibility(ScreenUtils2.isLandscape());
        this.updatePadding();
        this.updatePadding2();
        this.syncPaddingWithHint();
        // When the icon is visible, a null buyData or a non-empty explain URL returns early, which
        // also skips the passport notice below. Otherwise the vip host is told the view was shown.
        if (vipIcon != null && vipIcon.getVisibility() == View.VISIBLE) {
            if (this.buyData == null || !TextUtils.isEmpty(this.buyData.getExplainUrl())) {
                return;
            }
            if (vipHost != null) {
                vipHost.onViewShown();
            }
        }

        if (!isPassportLoggedIn()) {
            this.notifyPassportShown();
        }
    }

    @Override
    public void onBuyInfoUpdated(BuyInfo info) {
        DebugLog.i("QyCommonEvdeRexLayer", "renderWithData() called: buyInfo=" + info);
        this.buyInfo = info;
        if (this.context != null && this.buyInfo != null && this.buyInfo.mQiyiComBuyData != null
                && layerController != null) {
            this.buyData = this.buyInfo.mQiyiComBuyData;
            // 这里先对购买数据进行一次排序
            sortPurchaseData();
            this.renderContent(ScreenUtils2.isLandscape());
        } else {
            DebugLog.e("QyCommonEvdeRexLayer", "renderWithData Error: data NULL");
        }
    }

    @Override
    public void attachView(View view, RelativeLayout.LayoutParams layoutParams) {
        if (vipIcon != null && vipIcon.getVisibility() == View.VISIBLE) {
        } else if (customViewContainer != null) {
            if (view != null && view.getParent() != null) {
                if (view.getParent() == customViewContainer) {
                    return;
                } else {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }

            if (layoutParams != null) {
                customViewContainer.addView(view, layoutParams);
            } else {
                customViewContainer.addView(view);
            }
        }
    }

    protected void updateDlanButton() {
        // Only changes the icon image and click action; visibility is set by setCastIconVisible.
        // In DLAN mode a click seeks 17. Otherwise a click releases the cashier, seeks 25 and
        // reports an ad click.
        if (DlanHelper.isDlanMode(videoViewHash)) {
            if (vipIcon != null) {
                DebugLog.i("QyCommonEvdeRexLayer", "showDLanEixtButton");
                vipIcon.setImageResource(R.drawable.dlan_exit_icon);
                vipIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (layerController != null) {
                            DebugLog.i("QyCommonEvdeRexLayer", "clicked exit DLAN");
                            layerController.onSeek(17);
                        }
                    }
                });
            }
        } else if (vipIcon != null) {
            DebugLog.i("QyCommonEvdeRexLayer", "hideDLanEixtButton");
            vipIcon.setImageResource(R.drawable.cast_icon);
            vipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    releaseCasher();
                    if (layerController != null) {
                        DebugLog.i("QyCommonEvdeRexLayer", "clicked IN DLAN");
                        layerController.onSeek(25);
                    }
                    AdStatistics.reportClick();
                }
            });
        }
    }

    /**
     * Calls vipHost.onViewShown only when the icon turns from hidden to visible while attached, so
     * repeated calls do not report twice.
     */
    void setCastIconVisible(boolean isVisible) {
        if (this.vipIcon != null) {
            if (isVisible) {
                if (this.vipIcon.getVisibility() != View.VISIBLE && this.attached && vipHost != null) {
                    vipHost.onViewShown();
                }
                this.vipIcon.setVisibility(View.VISIBLE);
            } else {
                this.vipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void prepareView() {
        DebugLog.i("QyCommonEvdeRexLayer", "hide() called");
        super.prepareView();
        this.clearViewContent();
    }

    @Override
    public void initViews() {
        // The font size is read only here, so elderMode keeps this value for later refreshes.
        // Without a context no container is created, and loadViewContent2 returns early.
        this.elderMode = FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.ELDER;
        if (this.context != null) {
            this.layoutContainer = new RelativeLayout(this.context);
        }
        this.loadViewContent2();
    }
}
