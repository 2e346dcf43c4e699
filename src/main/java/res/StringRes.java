package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the cast panels and account screens.
 */
public final class StringRes {
    public static int castTitle = R.string.cast_title;
    public static int confirm = R.string.confirm;
    public static int defaultDialogCancel = R.string.default_dialog_cancel;
    public static int defaultDialogConfirm = R.string.default_dialog_confirm;
    public static int defaultDialogMessage = R.string.default_dialog_message;
    public static int defaultDialogTitle = R.string.default_dialog_title;
    public static int defaultMessage = R.string.default_message;
    public static int dlan_connect_failed = R.string.dlan_connect_failed;
    public static int dlan_downloading = R.string.dlan_downloading;
    public static int dlan_finished = R.string.dlan_finished;
    public static int dlan_panel_title = R.string.dlan_panel_title;
    public static int dlan_playing = R.string.dlan_playing;
    public static int dlan_starting = R.string.dlan_starting;
    public static int dlan_tips = R.string.dlan_tips;
    public static int dlan_unconnected = R.string.dlan_unconnected;
    public static int downloadLabel = R.string.download_label;
    public static int downloadPercent = R.string.download_percent;
    public static int LOGIN_FAILED_TIP = R.string.login_failed_tip;
    public static int OFFLINE_DOWNLOAD_FINISHED = R.string.offline_download_finished;
    public static int phone_loading_data = R.string.phone_loading_data;
    public static int pinnedRegionsTitle = R.string.pinned_regions_title;
    public static int psdk_loading_wait = R.string.psdk_loading_wait;
    public static int psdk_login_tip_html = R.string.psdk_login_tip_html;
    public static int psdk_login_tip_html_new = R.string.psdk_login_tip_html_new;
    public static int psdk_network_error = R.string.psdk_network_error;
    public static int psdk_phone_my_account_vcode_input_empty_error = R.string.psdk_phone_my_account_vcode_input_empty_error;
    public static int psdk_phone_number_invalid_try_again = R.string.psdk_phone_number_invalid_try_again;
    public static int psdk_phone_qd_login_success = R.string.psdk_phone_qd_login_success;
    public static int psdk_phone_verify_login_success = R.string.psdk_phone_verify_login_success;
    public static int psdk_register_protocol_tip = R.string.psdk_register_protocol_tip;
    public static int psdk_slide_title = R.string.psdk_slide_title;
    public static int psdk_slide_title_psdk = R.string.psdk_slide_title_psdk;
    public static int psdk_sms_code_length_error = R.string.psdk_sms_code_length_error;
    public static int psdk_sms_phone_invalid_error = R.string.psdk_sms_phone_invalid_error;
    public static int psdk_sms_recall_after_seconds = R.string.psdk_sms_recall_after_seconds;
    public static int psdk_sms_recall_now = R.string.psdk_sms_recall_now;
    public static int rateName4k = R.string.rate_name4k;
    public static int rateName55 = R.string.rate_name55;
    public static int rateName60 = R.string.rate_name60;
    public static int rateName93 = R.string.rate_name93;
    public static int rateSwitchToast = R.string.rate_switch_toast;
    public static int speedNormal = R.string.speed_normal;
    public static int tipConnectFailed = R.string.tip_connect_failed;
    public static int tipDolbyConflict = R.string.tip_dolby_conflict;
    public static int tipDolbyUnsupported = R.string.tip_dolby_unsupported;
    public static int tipEarphoneConflict = R.string.tip_earphone_conflict;
    public static int tipFinished = R.string.tip_finished;
    public static int tipPlaying = R.string.tip_playing;
    public static int tipSpeedConflict = R.string.tip_speed_conflict;
    public static int tipStarting = R.string.tip_starting;
    public static int tipUnconnected = R.string.tip_unconnected;
    public static int volumeGuide = R.string.volume_guide;
    public static int vutHintPlain = R.string.vut_hint_plain;
    public static int vutHintSelected = R.string.vut_hint_selected;
}
