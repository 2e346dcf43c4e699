/*
 * Thirty literal ids followed by thirty-two ids copied from R.string, all in public static
 * non-final ints that any code can reassign.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class StringIds {

    /**
     * Literal values stay as written here even if the generated R class renumbers its strings,
     * unlike the R.string fields below.
     */
    public static int action_relogin_click = 2131820639;

    public static int action_relogin_login_success = 2131820640;

    public static int app_media_dead = 2131820644;

    public static int app_process_status_invalid = 2131820645;

    public static int app_unpreposition = 2131820646;

    public static int app_unsupported_media_type = 2131820647;

    public static int app_unsupported_subtitle = 2131820648;

    public static int app_unsupported_video_type = 2131820649;

    public static int app_unusual_data = 2131820650;

    public static int app_video_decoding_error = 2131820651;

    public static int back_home = 2131820698;

    public static int balance = 2131820699;

    public static int cancel = 2131820978;

    public static int confirm = 2131821225;

    public static int copy_link = 2131821251;

    public static int copy_link_success = 2131821252;

    public static int download_episodes = 2131821269;

    public static int download_title = 2131821270;

    public static int download_video = 2131821271;

    public static int failed_reset = 2131821298;

    public static int feature_tab_tip = 2131821302;

    /**
     * feature_tab_tip, feature_tab_tip_1 and feature_tab_tip_2 hold three unrelated values; the
     * suffixes index nothing in this class.
     */
    public static int feature_tab_tip_1 = 2131821303;

    public static int feature_tab_tip_2 = 2131821304;

    public static int logon_elsewhere = 2131821932;

    public static int network_error = 2131821967;

    public static int net_error_tip = 2131821970;

    public static int not_setting = 2131822187;

    public static int privilege = 2131822354;

    public static int reset = 2131822447;

    public static int score_success = 2131822453;

    /**
     * From here each field reads its R.string entry, so it follows the id generated for that
     * string.
     */
    public static int alreadySubscribedToast = R.string.already_subscribed_toast;
    public static int autoRenewPayTimeLabel = R.string.auto_renew_pay_time_label;
    public static int autoRenewProductLabel = R.string.auto_renew_product_label;
    public static int consumeTicketError = R.string.consume_ticket_error;
    public static int deadlineFormat = R.string.deadline_format;
    public static int discountPriceFormat = R.string.discount_price_format;
    public static int emptyHint = R.string.empty_hint;
    /**
     * exit_tip_member and exit_tip_non_member are separate strings; nothing here decides which one
     * is used.
     */
    public static int exit_tip_member = R.string.exit_tip_member;
    public static int exit_tip_non_member = R.string.exit_tip_non_member;
    public static int loadFailedText = R.string.load_failed_text;
    public static int loading = R.string.loading;
    public static int loadingText = R.string.loading_text;
    public static int loggedInHint = R.string.logged_in_hint;
    public static int login_failed = R.string.login_failed;
    public static int login_success = R.string.login_success;
    public static int network_unavailable = R.string.network_unavailable;
    public static int nonVipHint = R.string.non_vip_hint;
    public static int notLoggedInHint = R.string.not_logged_in_hint;
    public static int notLoggedInPriceHint = R.string.not_logged_in_price_hint;
    public static int priceFormat = R.string.price_format;
    /**
     * qrCodeLoadFailed and qr_code_load_failed both start from R.string.qr_code_load_failed but
     * are separate fields, so reassigning one leaves the other as it was.
     */
    public static int qrCodeLoadFailed = R.string.qr_code_load_failed;
    public static int qr_code_load_failed = R.string.qr_code_load_failed;
    public static int redEnvelopeCountdownTitle = R.string.red_envelope_countdown_title;
    public static int releaseTimeFormat = R.string.release_time_format;
    public static int savedAmount = R.string.saved_amount;
    public static int ticketCountFormat = R.string.ticket_count_format;
    public static int ticketNameFormat = R.string.ticket_name_format;
    public static int vipDiscountPriceFormat = R.string.vip_discount_price_format;
    public static int vipExpirePrefix = R.string.vip_expire_prefix;
    public static int vipInfoPrefix = R.string.vip_info_prefix;
    public static int vipServiceProtocol = R.string.vip_service_protocol;
    public static int vodExpireTimeFormat = R.string.vod_expire_time_format;
}
