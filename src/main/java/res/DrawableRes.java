package res;

import com.velreren.video.speaker.R;

/**
 * Drawable resource ids of the player's layers and views.
 */
public final class DrawableRes {
    public static int action_icon_dark = R.drawable.action_icon_dark;
    public static int action_icon_light = R.drawable.action_icon_light;
    public static int bg_reserve = R.drawable.bg_reserve;
    public static int bg_reserved = R.drawable.bg_reserved;
    public static int buy_arrow = R.drawable.buy_arrow;
    public static int buy_button_bg = R.drawable.buy_button_bg;
    public static int check_success_bg = R.drawable.check_success_bg;
    public static int CHOOSE_SHARE_CANNOT_SELECT = R.drawable.choose_share_cannot_select;
    public static int CHOOSE_SHARE_SELECT = R.drawable.choose_share_select;
    public static int CHOOSE_SHARE_UNSELECT = R.drawable.choose_share_unselect;
    public static int concurrent_action_bg = R.drawable.concurrent_action_bg;
    public static int concurrent_switch_bg = R.drawable.concurrent_switch_bg;
    public static int copy_bubble_bg = R.drawable.copy_bubble_bg;
    public static int dlan_episode_icon = R.drawable.dlan_episode_icon;
    public static int exit_icon = R.drawable.exit_icon;
    public static int favoredIcon = R.drawable.favored_icon;
    public static int favorIcon = R.drawable.favor_icon;
    public static int feedbackDone = R.drawable.feedback_done;
    public static int FOLD_COLLAPSED_DARK = R.drawable.fold_collapsed_dark;
    public static int FOLD_COLLAPSED_LIGHT = R.drawable.fold_collapsed_light;
    public static int FOLD_EXPANDED_DARK = R.drawable.fold_expanded_dark;
    public static int FOLD_EXPANDED_LIGHT = R.drawable.fold_expanded_light;
    public static int ic_buy = R.drawable.ic_buy;
    public static int ic_reserve = R.drawable.ic_reserve;
    public static int ic_reserved = R.drawable.ic_reserved;
    public static int ic_vip = R.drawable.ic_vip;
    public static int inputBgDark = R.drawable.input_bg_dark;
    public static int inputBgLight = R.drawable.input_bg_light;
    public static int keyboardBtnBgDark = R.drawable.keyboard_btn_bg_dark;
    public static int keyboardBtnBgLight = R.drawable.keyboard_btn_bg_light;
    public static int live_default_background = R.drawable.live_default_background;
    public static int loading_background = R.drawable.loading_background;
    public static int loadingBackground = R.drawable.loading_background;
    public static int networkTipBackground = R.drawable.network_tip_background;
    public static int panelBgDark = R.drawable.panel_bg_dark;
    public static int panelBgLight = R.drawable.panel_bg_light;
    public static int psdk_input_clear = R.drawable.psdk_input_clear;
    public static int psdk_input_clear_player = R.drawable.psdk_input_clear_player;
    public static int secondaryImageDark = R.drawable.secondary_image_dark;
    public static int secondaryImageLight = R.drawable.secondary_image_light;
    public static int secondTextBgDark = R.drawable.second_text_bg_dark;
    public static int secondTextBgLight = R.drawable.second_text_bg_light;
    public static int shareCannotSelect = R.drawable.share_cannot_select;
    public static int shareSelect = R.drawable.share_select;
    public static int shareSelected = R.drawable.share_selected;
    public static int shareUnselect = R.drawable.share_unselect;
    public static int shareUnselected = R.drawable.share_unselected;
    public static int SUGGESTION_BG_NORMAL = R.drawable.suggestion_bg_normal;
    public static int SUGGESTION_BG_SELECTED = R.drawable.suggestion_bg_selected;
    public static int titleBgDark = R.drawable.title_bg_dark;
    public static int titleBgLight = R.drawable.title_bg_light;
    public static int vipButtonIcon = R.drawable.vip_button_icon;
    public static int vipLoadingBackground = R.drawable.vip_loading_background;
    public static int voiceBtnBgDark = R.drawable.voice_btn_bg_dark;
    public static int voiceBtnBgLight = R.drawable.voice_btn_bg_light;
    public static int voicePlayBgDark = R.drawable.voice_play_bg_dark;
    public static int voicePlayBgLight = R.drawable.voice_play_bg_light;
    public static int voicePlayBgPlaying = R.drawable.voice_play_bg_playing;
    public static int voteFirstIcon = R.drawable.vote_first_icon;
    public static int voteFirstIconSelected = R.drawable.vote_first_icon_selected;
    public static int voteSecondIcon = R.drawable.vote_second_icon;
    public static int voteSecondIconSelected = R.drawable.vote_second_icon_selected;
}
