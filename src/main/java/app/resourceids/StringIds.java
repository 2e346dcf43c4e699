package app.resourceids;

/**
 * String resource ids looked up by field name. The fields are static but not final, so they are
 * not compile-time constants and cannot be switch case labels. Any code may reassign them, and a
 * read sees whatever value is current.
 */
public final class StringIds {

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

    public static int feature_tab_tip_1 = 2131821303;

    public static int feature_tab_tip_2 = 2131821304;

    public static int logon_elsewhere = 2131821932;

    public static int network_error = 2131821967;

    public static int net_error_tip = 2131821970;

    public static int not_setting = 2131822187;

    public static int privilege = 2131822354;

    public static int reset = 2131822447;

    public static int score_success = 2131822453;
}
