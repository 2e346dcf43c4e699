/*
 * Thirty-four literal ids followed by thirty-four ids copied from R.layout, all in public static
 * non-final ints that any code can reassign.
 */
package app.resourceids;

import com.velreren.video.speaker.R;

public final class LayoutIds {

    /**
     * The literal values are fixed in this source and are not checked against the generated R
     * class, so they keep their value if resources are renumbered.
     */
    public static int activity_dialogwebview = 2131492965;

    public static int activity_feature_resource = 2131492969;

    public static int activity_feature_resource_layout = 2131492970;

    public static int activity_main_header = 2131493124;

    /**
     * Variants such as activity_main_header_micro or activity_player_controller_view_tv are
     * separate ids with their own values, not offsets from a base field. Code that wants a variant
     * must use that field directly.
     */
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

    /**
     * From here each value comes from R.layout, so it follows whatever id the resource build
     * assigns to that layout.
     */
    public static int activityTicketPayStatus = R.layout.activity_ticket_pay_status;
    public static int autoRenewItem = R.layout.auto_renew_item;
    public static int bottomSheetLayout = R.layout.bottom_sheet_layout;
    /**
     * Field names mix camelCase with the resource's own snake_case spelling; in either form the
     * field reads the R.layout entry named on its line.
     */
    public static int dialog_union_vip = R.layout.dialog_union_vip;
    public static int exit_confirm_dialog = R.layout.exit_confirm_dialog;
    public static int fragmentSpeakerPay = R.layout.fragment_speaker_pay;
    public static int fragment_login_pay = R.layout.fragment_login_pay;
    public static int giftItem = R.layout.gift_item;
    public static int logout_dialog = R.layout.logout_dialog;
    public static int maskLayer = R.layout.mask_layer;
    public static int mediaItem = R.layout.media_item;
    /**
     * The five mem_right_pop fields are independent ids; nothing in this class groups them or
     * chooses among them.
     */
    public static int mem_right_pop_login_unused = R.layout.mem_right_pop_login_unused;
    public static int mem_right_pop_never_login = R.layout.mem_right_pop_never_login;
    public static int mem_right_pop_switch_no_validate = R.layout.mem_right_pop_switch_no_validate;
    public static int mem_right_pop_switch_phone = R.layout.mem_right_pop_switch_phone;
    public static int mem_right_pop_used_never_login = R.layout.mem_right_pop_used_never_login;
    public static int multiMemberDialog = R.layout.multi_member_dialog;
    public static int normalOptionItem = R.layout.normal_option_item;
    public static int protocolMaskLayer = R.layout.protocol_mask_layer;
    public static int redEnvelopeView = R.layout.red_envelope_view;
    public static int selectedOptionItem = R.layout.selected_option_item;
    public static int speakerPayLayout = R.layout.speaker_pay_layout;
    public static int tabItem = R.layout.tab_item;
    public static int ticketConsumeResult = R.layout.ticket_consume_result;
    public static int ticketPaySuccess = R.layout.ticket_pay_success;
    public static int userInfoDialog = R.layout.user_info_dialog;
    public static int vipDetainDialog = R.layout.vip_detain_dialog;
    public static int vipGroupCardItem = R.layout.vip_group_card_item;
    public static int vipGroupTitleItem = R.layout.vip_group_title_item;
    public static int vipPayServiceView = R.layout.vip_pay_service_view;
    public static int vipPayTopView = R.layout.vip_pay_top_view;
    public static int vipPayUserAvatar = R.layout.vip_pay_user_avatar;
    public static int vodCheckout = R.layout.vod_checkout;
    public static int zalrivel_fragment = R.layout.zalrivel_fragment;
}
