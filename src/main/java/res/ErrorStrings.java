package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the player's layers: tips, errors and buy prompts.
 */
public final class ErrorStrings {
    public static int adCountdownDefaultDoc = R.string.ad_countdown_default_doc;
    public static int area_limit_tip = R.string.area_limit_tip;
    public static int audioAlertHint = R.string.audio_alert_hint;
    public static int buy_layer_title = R.string.buy_layer_title;
    public static int buy_price = R.string.buy_price;
    public static int buy_tip = R.string.buy_tip;
    public static int buyInfoTip = R.string.buy_info_tip;
    public static int cloud_ticket_tip = R.string.cloud_ticket_tip;
    public static int concurrent_error_default = R.string.concurrent_error_default;
    public static int concurrent_layer_tip = R.string.concurrent_layer_tip;
    public static int concurrent_switch_text = R.string.concurrent_switch_text;
    public static int CONTENT_ERROR_DATA_LACKING = R.string.content_error_data_lacking;
    public static int core_download_progress = R.string.core_download_progress;
    public static int core_downloading = R.string.core_downloading;
    public static int core_load_failed = R.string.core_load_failed;
    public static int core_loaded_reloading = R.string.core_loaded_reloading;
    public static int COUPON_LEFT_TIPS = R.string.coupon_left_tips;
    public static int default_buy_text = R.string.default_buy_text;
    public static int default_buy_text_multi = R.string.default_buy_text_multi;
    public static int default_login_tip = R.string.default_login_tip;
    public static int default_multi_buy_text = R.string.default_multi_buy_text;
    public static int default_subheading = R.string.default_subheading;
    public static int defaultError = R.string.default_error;
    public static int feedback = R.string.feedback;
    public static int feedbackSent = R.string.feedback_sent;
    public static int halfPriceFormat = R.string.half_price_format;
    public static int live_begin = R.string.live_begin;
    public static int live_begin_sub_tip = R.string.live_begin_sub_tip;
    public static int live_end = R.string.live_end;
    public static int live_end_replay = R.string.live_end_replay;
    public static int live_not_begin = R.string.live_not_begin;
    public static int live_paused = R.string.live_paused;
    public static int live_start_time = R.string.live_start_time;
    public static int loadingSpeedFormat = R.string.loading_speed_format;
    public static int loadingText = R.string.loading_text;
    public static int locked_title = R.string.locked_title;
    public static int loggedOutTip = R.string.logged_out_tip;
    public static int loginTip = R.string.login_tip;
    public static int network_error = R.string.network_error;
    public static int networkUnavailable = R.string.network_unavailable;
    public static int normal_episode = R.string.normal_episode;
    public static int normal_set = R.string.normal_set;
    public static int normal_title = R.string.normal_title;
    public static int normal_title_with_set = R.string.normal_title_with_set;
    public static int open_vip = R.string.open_vip;
    public static int packageBuyDefault = R.string.package_buy_default;
    public static int packageBuyText = R.string.package_buy_text;
    public static int packageTitle = R.string.package_title;
    public static int presale_tip = R.string.presale_tip;
    public static int priceFormat = R.string.price_format;
    public static int priceRangeFormat = R.string.price_range_format;
    public static int quickFeedback = R.string.quick_feedback;
    public static int refreshExhausted = R.string.refresh_exhausted;
    public static int reserve = R.string.reserve;
    public static int reserved = R.string.reserved;
    public static int retry = R.string.retry;
    public static int simple_core_loaded = R.string.simple_core_loaded;
    public static int skipCountdown = R.string.skip_countdown;
    public static int vip_episode_price = R.string.vip_episode_price;
    public static int vip_mask_tip = R.string.vip_mask_tip;
    public static int vip_set_price = R.string.vip_set_price;
    public static int vip_tip = R.string.vip_tip;
    public static int vip_title = R.string.vip_title;
    public static int vip_title_with_set = R.string.vip_title_with_set;
    public static int vipButtonText = R.string.vip_button_text;
    public static int vipPriceHtml = R.string.vip_price_html;
    public static int vrs_error = R.string.vrs_error;
    public static int vrs_error_a00013 = R.string.vrs_error_a00013;
    public static int vrs_error_a00110 = R.string.vrs_error_a00110;
}
