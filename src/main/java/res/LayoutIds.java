package res;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the player's layers and panels.
 */
public final class LayoutIds {
    public static int adCountdownLayout = R.layout.ad_countdown_layout;
    public static int audioAlertPanel = R.layout.audio_alert_panel;
    public static int cast_ad_block_view = R.layout.cast_ad_block_view;
    public static int cloud_ticket_layer = R.layout.cloud_ticket_layer;
    public static int device_list_panel = R.layout.device_list_panel;
    public static int deviceIndexItem = R.layout.device_index_item;
    public static int deviceItem = R.layout.device_item;
    public static int duanju_pay_item = R.layout.duanju_pay_item;
    public static int earphonePanel = R.layout.earphone_panel;
    public static int errorLayer = R.layout.error_layer;
    public static int errorLayerLandscape = R.layout.error_layer_landscape;
    public static int evdeRexInfoLayout = R.layout.evde_rex_info_layout;
    public static int landController = R.layout.land_controller;
    public static int listItem = R.layout.list_item;
    public static int loadingLayer = R.layout.loading_layer;
    public static int loadingLayerLandscape = R.layout.loading_layer_landscape;
    public static int multiple_intercept = R.layout.multiple_intercept;
    public static int multiple_intercept_full = R.layout.multiple_intercept_full;
    public static int multiple_intercept_full_tablet = R.layout.multiple_intercept_full_tablet;
    public static int multiple_intercept_tablet = R.layout.multiple_intercept_tablet;
    public static int networkTipContent = R.layout.network_tip_content;
    public static int networkTipLayer = R.layout.network_tip_layer;
    public static int networkTipLayerAlt = R.layout.network_tip_layer_alt;
    public static int packageBuyInfoLayout = R.layout.package_buy_info_layout;
    public static int panel_portrait_dlan = R.layout.panel_portrait_dlan;
    public static int panelList = R.layout.panel_list;
    public static int paywall = R.layout.paywall;
    public static int paywall_elder = R.layout.paywall_elder;
    public static int paywall_full = R.layout.paywall_full;
    public static int paywall_full_elder = R.layout.paywall_full_elder;
    public static int player_concurrent_info = R.layout.player_concurrent_info;
    public static int player_concurrent_info_alt = R.layout.player_concurrent_info_alt;
    public static int player_living_tip_layer = R.layout.player_living_tip_layer;
    public static int promotionBuyInfoLayout = R.layout.promotion_buy_info_layout;
    public static int rateItem = R.layout.rate_item;
    public static int resolutionPanel = R.layout.resolution_panel;
    public static int search_cast_panel = R.layout.search_cast_panel;
    public static int SOLVEVIA_TIPS_VIEW_LAYOUT = R.layout.solvevia_tips_view_layout;
    public static int tk_cloud_buy_layer = R.layout.tk_cloud_buy_layer;
    public static int unlock_layer = R.layout.unlock_layer;
}
