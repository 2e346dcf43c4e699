/*
 * Paywall mask shown over the player, with a fixed title, subtitle and primary button on a layout
 * chosen by full-screen and elder font mode. initViews captures the font mode, sets the texts and
 * pay URL, and inflates the layout. refresh re-inflates and syncs padding; updateLayout also
 * rebuilds when the host's screen type changes or remote fold-screen config is enabled.
 * onBuyInfoUpdated applies the texts, and the primary button checks connectivity before sending
 * event 45 through layerController.
 */
package app.evderex;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.datetime.ColorUtils2;
import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.FoldScreenConfig;
import com.iqiyi.video.qyplayersdk.util.ViewUtil;
import app.dialog.DialogFactory;
import io.DensityUtils;
import io.ScreenUtils2;
import app.masklayer2.MaskLayerHost;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.context.font.FontSizeHelper;
import pay.PayUrlBuilder;
import res.LayoutIds;
import res.ViewIds;
import statistics.AdStatistics;
import player.layer.AbsPlayerVipMaskLayer;
import style.ButtonStyle;
import java.util.HashMap;
import java.util.Map;

public class VipPaywallLayer extends AbsPlayerVipMaskLayer {
    private RelativeLayout contentLayout;
    private TextView titleView;
    private TextView subtitleView;
    private TextView secondaryButton;
    private TextView primaryButton;
    /**
     * Host screen type recorded at the last inflation or layout update; a different value on
     * updateLayout triggers a rebuild.
     */
    private int lastUserState;
    /**
     * Captured only in initViews, so a later font-size change does not alter the layout choice on
     * refresh.
     */
    private boolean isElderMode;

    /**
     * Texts shown by updateTexts; an empty value leaves the matching view as inflated.
     */
    private String exclusiveText;
    private String offlineHint;
    private String openVipText;
    private String secondaryText;
    private String payUrl;

    public VipPaywallLayer(ViewGroup parent, MaskLayerHost host, QYPlayerMaskLayerConfig config) {
        super(parent, host, config);
    }

    @Override
    public void initViews() {
        isElderMode = FontSizeHelper.getCurrentFontSize() == FontSizeHelper.FontSizeLevel.ELDER;
        if (context != null) {
            layoutContainer = new RelativeLayout(context);
        }
        // Text fields are set before inflation but are applied only when updateTexts runs.
        initPayParams();
        inflateLayout();
        // Back button visibility follows the mask config; with no config the inflated state stays.
        QYPlayerMaskLayerConfig config = this.config;
        if (config != null) {
            if (config.isShowBack()) {
                ViewUtil.showView(backButton);
            } else {
                ViewUtil.hideViews(backButton);
            }
        }
    }

    private void initPayParams() {
        exclusiveText = "本片为星河会员专享内容";
        offlineHint = "请在会员有效期内离线观看已下载内容";
        openVipText = "开通VIP会员";

        // pageActions stays empty here, so only payExtras are added after the scheme.
        Map<String, String> payExtras = new HashMap<>();
        HashMap<String, String> pageActions = new HashMap<>();
        payExtras.put("pelteTroType", "vip");
        payExtras.put("fc", "b24322972b16f8cd");
        payExtras.put("appoint", "1");
        payExtras.put("amount", "1");
        payExtras.put("vipPayAutoRenew", "3");

        payUrl = buildPayUrl(101, 1, "qiyipay", payExtras, pageActions);

    }

    /**
     * Replaces the container's content with one of four layouts (full-screen or inline, each in a
     * normal or elder variant) and rebinds all view fields and listeners. It runs from initViews
     * and every refresh; lastUserState is updated to the host's current screen type.
     */
    private void inflateLayout() {
        if (context == null || layoutContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        boolean isFullScreen = ScreenUtils2.isFullScreen();
        layoutContainer.removeAllViews();

        if (isFullScreen) {
            if (isElderMode) {
                layoutContainer.addView(LayoutInflater.from(context).inflate(LayoutIds.paywall_full_elder, null), lp);
            } else {
                layoutContainer.addView(LayoutInflater.from(context).inflate(LayoutIds.paywall_full, null), lp);
            }
        } else {
            if (isElderMode) {
                layoutContainer.addView(LayoutInflater.from(context).inflate(LayoutIds.paywall_elder, null), lp);
            } else {
                layoutContainer.addView(LayoutInflater.from(context).inflate(LayoutIds.paywall, null), lp);
            }
        }

        if (host != null) {
            lastUserState = host.getScreenType();
        }

        // Returning true consumes every touch, so taps do not reach the views beneath the mask.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        backButton = (ImageView) layoutContainer.findViewById(ViewIds.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layerController != null) {
                    // The controller receives 1 as the back action.
                    layerController.onSeek(1);
                }
            }
        });

        contentLayout = (RelativeLayout) layoutContainer.findViewById(ViewIds.paywall_content);
        titleView = (TextView) layoutContainer.findViewById(ViewIds.paywall_title);
        subtitleView = (TextView) layoutContainer.findViewById(ViewIds.paywall_subtitle);
        secondaryButton = (TextView) layoutContainer.findViewById(ViewIds.paywall_secondary_button);
        primaryButton = (TextView) layoutContainer.findViewById(ViewIds.paywall_primary_button);

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBuyClick();
            }
        });

        // Sent on every inflation, with this layer's videoViewHash, to the HIDE_INTERACT_BANNER
        // action through the local broadcast manager.
        Intent intent = new Intent();
        intent.setAction("VIP_PLAYER_HIDE_INTERACT_BANNER");
        intent.putExtra("playerHashCode", videoViewHash);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Visibility is only switched on here, so an empty text keeps whatever the layout defines.
     * When the primary text exists, the secondary button is hidden and shown again only if
     * secondaryText is set.
     */
    private void updateTexts() {
        if (!TextUtils.isEmpty(exclusiveText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(exclusiveText);
        }
        if (!TextUtils.isEmpty(offlineHint)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(offlineHint);
        }
        if (!TextUtils.isEmpty(openVipText)) {
            secondaryButton.setVisibility(View.GONE);

            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(openVipText);

            // Primary button: transparent stroke over an opaque left-to-right gradient, with 3dp
            // corners.
            applyTextStyle(null, null, primaryButton, 0x00FFFFFF, 0xFFFFE4B2, 0xFFC79354, 3, 3, 3, 3);
            // The rseat pingback is sent whenever updateTexts shows the primary button.
            sendRseatClickPingback("offline_vip", "b24322972b16f8cd");

            if (!TextUtils.isEmpty(secondaryText)) {
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(secondaryText);
                // Secondary button: opaque stroke with a transparent fill.
                applyTextStyle(null, null, secondaryButton, 0xFFDDB685, 0x00FFFFFF, 0x00FFFFFF, 3, 3, 3, 3);
            }
        }
    }

    /**
     * Starts from the defaults. A type-1 background with a value gives one solid color (both
     * gradient ends equal), and a type-2 value "a,b" gives the two gradient ends. A type-1 border
     * with a value sets the stroke. For example, type 2 with "#FF0000,#0000FF" yields red to blue;
     * a type-2 value without a comma keeps the defaults.
     */
    private void applyTextStyle(ButtonStyle bgStyle, ButtonStyle borderStyle, TextView target, int defaultStrokeColor, int defaultColor1, int defaultColor2, int topLeft, int topRight,
                                int bottomLeft, int bottomRight) {
        if (target == null) {
            return;
        }
        int strokeColor = defaultStrokeColor;
        int color1 = defaultColor1;
        int color2 = defaultColor2;
        if (bgStyle != null) {
            if (bgStyle.type == 1 && !TextUtils.isEmpty(bgStyle.value)) {
                color1 = ColorUtils2.parseColor(bgStyle.value);
                color2 = color1;
            } else if (bgStyle.type == 2) {
                String value = bgStyle.value;
                if (!TextUtils.isEmpty(value) && value.contains(",")) {
                    // Only the first two entries are used; with "#FFF,#000,#888" the third is
                    // ignored.
                    String[] colors = value.split(",");
                    color1 = ColorUtils2.parseColor(colors[0]);
                    color2 = ColorUtils2.parseColor(colors[1]);
                }
            }
        }
        if (borderStyle != null) {
            if (borderStyle.type == 1 && !TextUtils.isEmpty(borderStyle.value)) {
                strokeColor = ColorUtils2.parseColor(borderStyle.value);
            }
        }
        setRoundedBackground(target, 1, strokeColor, color1, color2,
                GradientDrawable.Orientation.LEFT_RIGHT, topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * Builds a rectangle (shape 0) with a dp-scaled stroke and per-corner radii, converted from dp
     * to pixels. Each radius is passed twice, as its x and y value; for example, 3dp at density 2
     * becomes 6px on both axes.
     */
    private static void setRoundedBackground(View view, int strokeWidth, int strokeColor,
                                             int gradientStart, int gradientEnd, GradientDrawable.Orientation orientation,
                                             int topLeft, int topRight, int bottomLeft, int bottomRight) {
        int topLeftPx = DensityUtils.dipToPx(view.getContext(), topLeft);
        int topRightPx = DensityUtils.dipToPx(view.getContext(), topRight);
        int bottomLeftPx = DensityUtils.dipToPx(view.getContext(), bottomLeft);
        int bottomRightPx = DensityUtils.dipToPx(view.getContext(), bottomRight);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setStroke(DensityUtils.dipToPx(view.getContext(), strokeWidth), strokeColor);
        gradientDrawable.setCornerRadii(new float[]{topLeftPx, topLeftPx, topRightPx, topRightPx,
                bottomLeftPx, bottomLeftPx, bottomRightPx, bottomRightPx});
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setColors(new int[]{gradientStart, gradientEnd});
        view.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Gives the content the back button's current padding; runs after every refresh and layout
     * update.
     */
    private void syncPadding() {
        if (contentLayout != null && backButton != null) {
            contentLayout.setPadding(backButton.getPaddingLeft(), backButton.getPaddingTop(),
                    backButton.getPaddingRight(), backButton.getPaddingBottom());
        }
    }

    /**
     * Offline, it shows a confirm dialog (only when interactInfo exists, since it supplies the
     * activity), sends the no-network block pingback, and stops. Online, it sends the network
     * block pingback and raises event 45 with an empty bundle through layerController.
     */
    private void onBuyClick() {
        if (NetworkTypeUtils.isDisconnected(context)) {
            if (interactInfo != null) {
                new DialogFactory.ConfirmDialogBuilder(interactInfo.getActivity())
                        .setMessage("请开通网络后重试")
                        .setPositiveButton("好的", null)
                        .create().show();
            }
            sendBlockPingback("offline_vip", "offline_vip_netnotwork", "b24322972b16f8cd");
            return;
        }
        int screenType = host != null ? host.getScreenType() : 0;
        AdStatistics.getRpage(screenType);
        sendBlockPingback("offline_vip", "offline_vip_network", "b24322972b16f8cd");
        if (layerController != null) {
            Bundle bundle = new Bundle();
            layerController.onEvent(45, bundle);
        }
    }

    /**
     * The scheme is overridden only for a non-empty value; payExtras are added first, then each
     * page action one by one.
     */
    private static String buildPayUrl(int platformType, int payType, String recDeliver,
                                      Map<String, String> payExtras, Map<String, String> pageActions) {
        PayUrlBuilder builder = new PayUrlBuilder(platformType, payType);
        if (!TextUtils.isEmpty(recDeliver)) {
            builder.setScheme(recDeliver);
        }
        builder.addParams(payExtras);
        for (Map.Entry<String, String> entry : pageActions.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * Returns early when not attached. A showing layer rebuilds when there is no host, when the
     * host's screen type differs from lastUserState, or when remote fold-screen config is enabled.
     * After that the controller is notified and padding is resynced either way.
     */
    @Override
    public void updateLayout(boolean isFullScreen, int screenWidth, int screenHeight) {
        super.updateLayout(isFullScreen, screenWidth, screenHeight);
        if (!attached) {
            return;
        }
        // For example, if lastUserState is 1 and the host now reports 2, the layer rebuilds; if
        // both are 1 and the fold config is off, it does not.
        if (host == null || lastUserState != host.getScreenType() || FoldScreenConfig.isRemoteFoldScreenEnabled(context)) {
            prepareView();
            refresh();
        }
        if (host != null) {
            // Recorded after the check so the next call compares against this screen type.
            lastUserState = host.getScreenType();
        }
        if (layerController != null) {
            layerController.onLayoutReady();
        }
        syncPadding();
    }

    /**
     * Each refresh re-inflates the content, which rebinds the views and resends the hide-banner
     * broadcast, then reapplies back visibility and padding. Texts are not reapplied here.
     */
    @Override
    public void refresh() {
        super.refresh();
        inflateLayout();
        super.updateBackVisibility(ScreenUtils2.isFullScreen());
        updatePadding();
        updatePadding2();
        syncPadding();
    }

    /**
     * Runs the base onLayoutReady, then fills the texts into the current views.
     */
    @Override
    public void onBuyInfoUpdated(BuyInfo buyInfo) {
        super.onLayoutReady();
        updateTexts();
    }

    /**
     * Adds an external view to customViewContainer, first detaching it from any other parent. A
     * view already in this container is left as is, and nothing happens when there is no
     * container.
     */
    @Override
    public void attachView(View view, RelativeLayout.LayoutParams params) {
        if (customViewContainer == null) {
            return;
        }
        if (view != null && view.getParent() != null) {
            if (view.getParent() == customViewContainer) {
                return;
            }
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (params != null) {
            customViewContainer.addView(view, params);
        } else {
            customViewContainer.addView(view);
        }
    }
}
