package app.resourceids;

/**
 * Layout resource ids looked up by field name. The fields are static but not final, so a read sees
 * the current value, which any code may have reassigned. They are not compile-time constants and
 * cannot serve as switch case labels. Several layouts come in plain and _tv pairs, and callers
 * choose between the two.
 */
public final class LayoutIds {

    public static int activity_dialogwebview = 2131492965;

    public static int activity_feature_resource = 2131492969;

    public static int activity_feature_resource_layout = 2131492970;

    public static int activity_main_header = 2131493124;

    public static int activity_main_header_micro = 2131493125;

    public static int activity_micro_scrolling_list = 2131493133;

    public static int activity_open_vip_micro = 2131493139;

    public static int activity_pay_vip_v_card_first_layout = 2131493216;

    public static int activity_player_controller_view = 2131493225;

    public static int activity_player_controller_view_tv = 2131493226;

    public static int activity_player_controller_view_tv_layer = 2131493227;

    public static int activity_player_front_view = 2131493229;

    public static int activity_player_front_view_tv = 2131493230;

    public static int activity_test = 2131493237;

    public static int activity_top_view = 2131493238;

    public static int activity_top_view_tv = 2131493239;

    public static int activity_user_info = 2131493240;

    public static int activity_user_info_layout = 2131493241;

    public static int activity_vip = 2131493242;

    public static int activity_vip_grid_layout = 2131493243;

    public static int activity_web_view = 2131493244;

    public static int empty_view_normal = 2131493245;

    public static int empty_view_tv = 2131493246;

    public static int item_download_detail = 2131493247;

    public static int item_feature_recycler = 2131493367;

    public static int item_list_video = 2131493368;

    public static int item_list_video_record = 2131493369;

    public static int item_list_video_record_tv = 2131493370;

    public static int item_list_video_tv = 2131493371;

    public static int item_stack = 2131493639;

    public static int item_stack_advertisement = 2131493640;

    public static int item_stack_materials = 2131493642;

    public static int layout_controller = 2131493689;

    public static int layout_loading_view = 2131493690;
}
