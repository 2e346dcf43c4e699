package castres;

import com.velreren.video.speaker.R;

/** Texts of the cast panels. */
public final class StringRes {
    public static int cast_ad_title = R.string.cast_ad_title;
    public static int cast_push_video_title = R.string.player_qimo_qiyiguo_push_video_tip;
    public static int cast_no_device_title = R.string.f_pc_connect_sug_no_device1;
    public static int cast_select_device_title = R.string.f_pc_connect_sug_show_device;
    public static int cast_no_device_wifi = R.string.cast_wifi_no_device;
    public static int cast_no_device_hotspot = R.string.cast_4g;
    public static int cast_no_device_mobile = R.string.cast_no_device_liuliang;
    public static int cast_no_device_offline = R.string.cast_lixian_no_device;
    public static int tip_dolby_conflict = R.string.tip_dolby_conflict;
    public static int tip_dolby_unavailable = R.string.tip_dolby_unsupported;
    public static int tip_earphone_conflict = R.string.tip_earphone_conflict;
    public static int tip_speed_conflict = R.string.tip_speed_conflict;
    public static int panel_title = R.string.cast_more_panel_title;
    public static int panelTitle = R.string.cast_rate_panel_title;
    public static int mldlLabel = R.string.cast_mldl_label;

    private StringRes() {
    }
}
