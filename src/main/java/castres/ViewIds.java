package castres;

import com.velreren.video.speaker.R;

/** View ids looked up in the cast panels' layouts. */
public final class ViewIds {
    // device list panel
    public static int device_list = R.id.device_list;
    public static int ad_image = R.id.ad_image;
    public static int status_text = R.id.status_text;
    public static int title_text = R.id.title_text;
    public static int push_button = R.id.push_button;
    // more settings panel
    public static int earphone_layout = R.id.earphone_layout;
    public static int dolby_layout = R.id.dolby_layout;
    public static int panel_title = R.id.panel_title;
    public static int panel_close = R.id.panel_close;
    public static int speed_layout = R.id.speed_layout;
    public static int speed_header = R.id.speed_header;
    public static int speed_100 = R.id.speed_100;
    public static int speed_125 = R.id.speed_125;
    public static int speed_150 = R.id.speed_150;
    public static int speed_200 = R.id.speed_200;
    public static int language_layout = R.id.language_layout;
    public static int language_header = R.id.language_header;
    public static int stream_type_1 = R.id.stream_type_1;
    public static int stream_type_2 = R.id.stream_type_2;
    public static int stream_type_3 = R.id.stream_type_3;
    public static int stream_type_4 = R.id.stream_type_4;
    public static int sub_header = R.id.sub_header;
    public static int earphone_switch = R.id.earphone_switch;
    public static int dolby_switch = R.id.dolby_switch;
    public static int earphone_text = R.id.earphone_text;
    public static int dolby_text = R.id.dolby_text;
    public static int tb_text = R.id.tb_text;
    public static int speed_disabled_layout = R.id.speed_disabled_layout;
    // resolution panel and its footer
    public static int rateList = R.id.rate_list;
    public static int closeButton = R.id.close_button;
    public static int title = R.id.title;
    public static int mldlButton = R.id.mldl_button;
    public static int mldlContainer = R.id.mldl_container;

    private ViewIds() {
    }
}
