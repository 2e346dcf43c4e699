package app.resourceids;

import com.velreren.video.speaker.R;

/**
 * Id constants held in public static non-final ints: a block of literal values, then ids copied
 * from R.id. Several R.id entries appear under both a camelCase and a snake_case field.
 * GridLayoutManager also exists in AttrIds with another value, so callers must name the class and
 * field they mean.
 */
public final class ViewIds {

    /**
     * The literal block is not tied to the generated R class: each value stays as written even
     * when R.id is renumbered, whereas the fields from accountText onward follow it.
     */
    public static int FL_BANNER = 2131296388;

    /**
     * This is a different field from AttrIds.GridLayoutManager and holds a different value; which
     * one an unqualified name refers to depends on the imports of the file that uses it.
     */
    public static int GridLayoutManager = 2131296395;

    public static int action_buy_vip = 2131296468;

    public static int action_join_vip = 2131296471;

    public static int action_login_success = 2131296473;

    public static int action_login_success_to_pay = 2131296475;

    public static int action_logout_click = 2131296476;

    public static int actv_download_title = 2131296500;

    public static int aiv_image = 2131296540;

    public static int alipay_ava_view = 2131296563;

    public static int btn_play_micro = 2131296626;

    public static int btn_vip_buy = 2131296632;

    public static int bucket_action_back_click = 2131296640;

    public static int bucket_action_buy_vip = 2131296646;

    public static int bucket_action_goto_setting = 2131296672;

    public static int bucket_action_login_success = 2131296673;

    public static int deadline_container = 2131296797;

    public static int discount_part = 2131296832;

    public static int download_poster = 2131296842;

    public static int dvv_player = 2131296855;

    public static int dynamic_playerview = 2131296866;

    public static int gl_download_detail = 2131296906;

    public static int gl_download_episodes = 2131296909;

    public static int gl_download_video = 2131296910;

    /**
     * golest_lottery, good_lottery and hold_lottery are separate literal ids; their neighbouring
     * positions imply no grouping.
     */
    public static int golest_lottery = 2131296921;

    public static int good_lottery = 2131296922;

    public static int grid_watch_history = 2131296923;

    public static int grid_watchhistory_list = 2131296940;

    public static int guide_icon = 2131296960;

    public static int hold_lottery = 2131296972;

    public static int img_download_poster = 2131297034;

    public static int iv_action_buy_vip = 2131297076;

    public static int iv_background = 2131297078;

    public static int iv_buy_vip = 2131297142;

    public static int iv_exit_lottery = 2131297210;

    public static int iv_featurebtn = 2131297248;

    public static int iv_featureframeanim = 2131297250;

    public static int layout_loading = 2131297344;

    public static int lottery_board = 2131297347;

    public static int lottery_info = 2131297349;

    public static int lottery_number = 2131297350;

    public static int lottery_stack = 2131297367;

    public static int main_header_parent = 2131297453;

    public static int micro_list = 2131297589;

    public static int my_vip_normal = 2131297635;

    public static int my_vip_unlogin = 2131297640;

    public static int myvip_btn_agreement = 2131297645;

    public static int myvip_iv_bg = 2131297732;

    public static int myvip_layout = 2131297733;

    public static int myvip_margin_bottom = 2131297754;

    public static int normal_view = 2131297787;

    public static int pbar_load_progress = 2131297874;

    /**
     * From here the literal declarations alternate between two separate numeric runs instead of
     * following name or value order. Declaration order has no effect, because no field depends on
     * another.
     */
    public static int qrcode_layer = 2131297880;

    /**
     * play_progress_view through play_progress_view4 are four unrelated literal values; the
     * numeric suffixes are only part of the names.
     */
    public static int play_progress_view = 2131298918;

    public static int qr_code = 2131297893;

    public static int play_progress_view2 = 2131298938;

    public static int qrcode_layout = 2131297894;

    public static int play_progress_view3 = 2131299009;

    public static int qrcode_progress = 2131297911;

    public static int play_progress_view4 = 2131299010;

    public static int right_title = 2131297913;

    public static int resource_grid_sets = 2131299120;

    public static int sv_vip_agreement_page = 2131297936;

    public static int resource_micro_sets = 2131299126;

    public static int timer_value = 2131298033;

    public static int shadow = 2131299168;

    public static int total_number = 2131298079;

    /**
     * The speaker_volume fields are separate ids; nothing in this class relates big, mini and
     * normal to one another.
     */
    public static int speaker_volume_big = 2131299284;

    public static int tv_get_it = 2131298082;

    public static int speaker_volume_mini = 2131299286;

    public static int tv_lottery_name = 2131298099;

    public static int speaker_volume_normal = 2131299287;

    public static int tv_lottery_number = 2131298102;

    public static int speaker_volume_root = 2131299288;

    public static int tv_next_page = 2131298103;

    public static int speaker_volume_view = 2131299290;

    public static int tv_play = 2131298145;

    public static int status_bar_view = 2131299316;

    public static int tv_player_title = 2131298149;

    /**
     * Each view_ field holds exactly the number spelled in its own name. The two are not linked,
     * so changing the value does not change the name, and the reverse holds too.
     */
    public static int view_2131299412 = 2131299412;

    public static int tv_user_balance = 2131298151;

    public static int view_2131299415 = 2131299415;

    public static int tv_user_balance_desc = 2131298155;

    public static int view_2131299416 = 2131299416;

    public static int tv_user_device = 2131298156;

    public static int view_2131299453 = 2131299453;

    public static int tv_user_expire = 2131298157;

    public static int view_2131299465 = 2131299465;

    public static int tv_user_name = 2131298160;

    public static int view_2131299525 = 2131299525;

    public static int tv_user_original_price = 2131298161;

    public static int view_2131299526 = 2131299526;

    public static int tv_user_status = 2131298162;

    public static int view_2131299527 = 2131299527;

    /**
     * view_ fields from both numeric runs are mixed with named fields from here to the end of the
     * literal block; their positions carry no meaning.
     */
    public static int view_2131298163 = 2131298163;

    public static int status_bar_space = 2131299528;

    public static int view_2131298164 = 2131298164;

    public static int view_2131299535 = 2131299535;

    public static int rb_pay_weixin = 2131298205;

    public static int view_2131299536 = 2131299536;

    public static int title_layout = 2131298502;

    public static int view_2131299572 = 2131299572;

    public static int txt_back = 2131298503;

    public static int view_2131299607 = 2131299607;

    public static int view_2131298505 = 2131298505;

    public static int view_2131298508 = 2131298508;

    public static int view_2131298510 = 2131298510;

    public static int view_2131298512 = 2131298512;

    public static int view_2131298535 = 2131298535;

    public static int view_2131298536 = 2131298536;

    public static int view_2131298537 = 2131298537;

    public static int view_2131298539 = 2131298539;

    public static int view_2131298631 = 2131298631;

    public static int view_2131298648 = 2131298648;

    public static int view_2131298649 = 2131298649;

    public static int view_2131298650 = 2131298650;

    public static int view_2131298651 = 2131298651;

    public static int view_2131298717 = 2131298717;

    public static int view_2131298720 = 2131298720;

    public static int view_2131298723 = 2131298723;

    public static int view_2131298730 = 2131298730;

    public static int view_2131298743 = 2131298743;

    public static int view_2131298757 = 2131298757;

    public static int view_2131298774 = 2131298774;

    public static int view_2131298786 = 2131298786;

    public static int view_2131298840 = 2131298840;

    public static int view_2131298843 = 2131298843;

    public static int view_2131298859 = 2131298859;

    public static int view_2131298860 = 2131298860;

    public static int view_2131298917 = 2131298917;

    public static int view_2131299609 = 2131299609;

    public static int view_2131299610 = 2131299610;

    public static int view_2131299611 = 2131299611;

    public static int view_2131299612 = 2131299612;

    public static int view_2131299613 = 2131299613;

    public static int view_2131299615 = 2131299615;

    public static int view_2131299617 = 2131299617;

    public static int view_2131299631 = 2131299631;

    public static int view_2131299642 = 2131299642;

    public static int view_2131299646 = 2131299646;

    public static int view_2131299648 = 2131299648;

    /**
     * From here every value is copied from R.id, so it follows whatever the resource build assigns
     * to that id name.
     */
    public static int accountText = R.id.account_text;
    public static int autoRenewContainer = R.id.auto_renew_container;
    public static int autoRenewKey = R.id.auto_renew_key;
    public static int autoRenewTitle = R.id.auto_renew_title;
    public static int autoRenewValue = R.id.auto_renew_value;
    public static int avatar = R.id.avatar;
    public static int avatarImage = R.id.avatar_image;
    public static int avatarRingBg = R.id.avatar_ring_bg;
    /**
     * backButton, rootLayout and vipTitle read R.id fields spelled in camelCase, which matches how
     * those ids are declared. The other R.id names here use snake_case.
     */
    public static int backButton = R.id.backButton;
    public static int background = R.id.background;
    public static int blurImage = R.id.blur_image;
    public static int bottomIcon = R.id.bottom_icon;
    /**
     * closeButton and close_button start from the same R.id.close_button value but are independent
     * fields, so assigning one does not update the other. The same holds for dialogContent and
     * dialog_content, errorText and error_text, and loginButton and login_button.
     */
    public static int closeButton = R.id.close_button;
    public static int close_button = R.id.close_button;
    public static int close_text = R.id.close_text;
    public static int consumeExpireTime = R.id.consume_expire_time;
    public static int container = R.id.container;
    public static int contentFrame = R.id.content_frame;
    public static int cover_image = R.id.cover_image;
    public static int deadlineText = R.id.deadline_text;
    public static int desc_view = R.id.desc_view;
    public static int dialogContent = R.id.dialog_content;
    public static int dialog_content = R.id.dialog_content;
    public static int discountGroup = R.id.discount_group;
    public static int discountLayout = R.id.discount_layout;
    public static int discountText = R.id.discount_text;
    public static int emptyButton = R.id.empty_button;
    public static int emptyText = R.id.empty_text;
    public static int emptyViewStub = R.id.empty_view_stub;
    public static int errorLayout = R.id.error_layout;
    public static int errorText = R.id.error_text;
    /**
     * errorLayout and error_panel read different R.id entries and are not aliases of each other.
     */
    public static int error_panel = R.id.error_panel;
    public static int error_text = R.id.error_text;
    public static int exit_cancel_button = R.id.exit_cancel_button;
    public static int exit_confirm_image = R.id.exit_confirm_image;
    public static int exit_ok_button = R.id.exit_ok_button;
    public static int exit_tip_text = R.id.exit_tip_text;
    public static int expireText = R.id.expire_text;
    public static int fixedViewPager = R.id.fixed_view_pager;
    public static int giftContainer = R.id.gift_container;
    public static int giftDivider = R.id.gift_divider;
    public static int giftIcon = R.id.gift_icon;
    public static int giftIcons = R.id.gift_icons;
    public static int giftList = R.id.gift_list;
    public static int giftText = R.id.gift_text;
    public static int hintText = R.id.hint_text;
    public static int itemImage = R.id.item_image;
    public static int itemTitle = R.id.item_title;
    public static int leftIcon = R.id.left_icon;
    public static int loadingLayout = R.id.loading_layout;
    public static int loading_icon = R.id.loading_icon;
    public static int loggedInLayout = R.id.logged_in_layout;
    public static int loginButton = R.id.login_button;
    public static int login_button = R.id.login_button;
    public static int logoImage = R.id.logo_image;
    public static int logout_confirm_button = R.id.logout_confirm_button;
    public static int logout_message_text = R.id.logout_message_text;
    public static int managerRenewButton = R.id.manager_renew_button;
    public static int maskClickArea = R.id.mask_click_area;
    public static int maskLayerRoot = R.id.mask_layer_root;
    public static int multiMemberButton = R.id.multi_member_button;
    public static int noLoginLayout = R.id.no_login_layout;
    public static int nonVipGroup = R.id.non_vip_group;
    public static int optionDiscount = R.id.option_discount;
    public static int optionName = R.id.option_name;
    public static int optionPrice = R.id.option_price;
    public static int optionSubtitle = R.id.option_subtitle;
    public static int optionTag = R.id.option_tag;
    public static int original_price_view = R.id.original_price_view;
    public static int payTypeList = R.id.pay_type_list;
    public static int phone_number = R.id.phone_number;
    public static int posterImage = R.id.poster_image;
    public static int priceDecimalText = R.id.price_decimal_text;
    public static int priceText = R.id.price_text;
    public static int price_view = R.id.price_view;
    public static int primary_button = R.id.primary_button;
    public static int productList = R.id.product_list;
    public static int protocolCheckBox = R.id.protocol_check_box;
    public static int protocolText = R.id.protocol_text;
    public static int protocolTextView = R.id.protocol_text_view;
    public static int protocolView = R.id.protocol_view;
    /**
     * qrCodeImage, qrCodeLayout and qr_image read three distinct R.id entries. None of them is a
     * twin of another, nor of the literal qr_code, qrcode_layer and qrcode_layout fields above.
     */
    public static int qrCodeImage = R.id.qr_code_image;
    public static int qrCodeLayout = R.id.qr_code_layout;
    public static int qr_image = R.id.qr_image;
    /**
     * Each redEnvelope field reads its own R.id entry. The hour, minute and second text ids are
     * separate views, and nothing here links them to the amount fields.
     */
    public static int redEnvelopeAmountDecimal = R.id.red_envelope_amount_decimal;
    public static int redEnvelopeAmountInteger = R.id.red_envelope_amount_integer;
    public static int redEnvelopeAmountText = R.id.red_envelope_amount_text;
    public static int redEnvelopeBackground = R.id.red_envelope_background;
    public static int redEnvelopeCloseButton = R.id.red_envelope_close_button;
    public static int redEnvelopeCountdownLabel = R.id.red_envelope_countdown_label;
    public static int redEnvelopeCountdownLayout = R.id.red_envelope_countdown_layout;
    public static int redEnvelopeFontTarget = R.id.red_envelope_font_target;
    public static int redEnvelopeHourText = R.id.red_envelope_hour_text;
    public static int redEnvelopeLeftDecor = R.id.red_envelope_left_decor;
    public static int redEnvelopeMinuteText = R.id.red_envelope_minute_text;
    public static int redEnvelopeOpenButton = R.id.red_envelope_open_button;
    public static int redEnvelopeRightDecor = R.id.red_envelope_right_decor;
    public static int redEnvelopeSecondText = R.id.red_envelope_second_text;
    public static int redEnvelopeTitleText = R.id.red_envelope_title_text;
    public static int redTime = R.id.red_time;
    public static int refreshButton = R.id.refresh_button;
    public static int releaseTime = R.id.release_time;
    public static int reloadButton = R.id.reload_button;
    /**
     * renewManage and renewalManage read different R.id entries, renew_manage and renewal_manage,
     * so they are not interchangeable.
     */
    public static int renewManage = R.id.renew_manage;
    public static int renewalManage = R.id.renewal_manage;
    public static int retryButton = R.id.retry_button;
    public static int rightIcon = R.id.right_icon;
    public static int rootBackground = R.id.root_background;
    public static int rootLayout = R.id.rootLayout;
    public static int seatNumber = R.id.seat_number;
    public static int secondary_button = R.id.secondary_button;
    public static int subtitle_view = R.id.subtitle_view;
    public static int switch_account_block = R.id.switch_account_block;
    public static int tabAction = R.id.tab_action;
    public static int tabBackground = R.id.tab_background;
    public static int tabIcon = R.id.tab_icon;
    public static int tabList = R.id.tab_list;
    public static int tabRoot = R.id.tab_root;
    public static int tabSubtitle = R.id.tab_subtitle;
    public static int tabTitle = R.id.tab_title;
    public static int ticketCode = R.id.ticket_code;
    public static int ticketCodeContainer = R.id.ticket_code_container;
    public static int ticketCount = R.id.ticket_count;
    public static int ticketNameText = R.id.ticket_name_text;
    public static int ticketTime = R.id.ticket_time;
    public static int tipImage = R.id.tip_image;
    public static int tipLabel = R.id.tip_label;
    public static int tipText = R.id.tip_text;
    public static int titleName = R.id.title_name;
    public static int titleText = R.id.title_text;
    public static int userInfoAvatar = R.id.user_info_avatar;
    public static int userInfoClose = R.id.user_info_close;
    public static int userInfoFooter = R.id.user_info_footer;
    public static int userInfoHighlight = R.id.user_info_highlight;
    public static int userInfoHighlightContainer = R.id.user_info_highlight_container;
    public static int userInfoHint = R.id.user_info_hint;
    public static int userInfoMask = R.id.user_info_mask;
    public static int userInfoSubtitle = R.id.user_info_subtitle;
    public static int userInfoTitle = R.id.user_info_title;
    public static int user_icon = R.id.user_icon;
    public static int user_name = R.id.user_name;
    public static int vipCardLayout = R.id.vip_card_layout;
    public static int vipDetainClose = R.id.vip_detain_close;
    public static int vipDetainVip = R.id.vip_detain_vip;
    public static int vipGroup = R.id.vip_group;
    public static int vipGroupTitle = R.id.vip_group_title;
    public static int vipIcon = R.id.vip_icon;
    public static int vipInfo = R.id.vip_info;
    public static int vipInfoContainer = R.id.vip_info_container;
    public static int vipLayout = R.id.vip_layout;
    public static int vipListContainer = R.id.vip_list_container;
    public static int vipTitle = R.id.vipTitle;
    public static int vipTopView = R.id.vip_top_view;
    public static int vip_name = R.id.vip_name;
    public static int vip_panel = R.id.vip_panel;
    public static int vodExpireTime = R.id.vod_expire_time;
    public static int web_container = R.id.web_container;
}
