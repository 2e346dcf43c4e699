package res;

import com.velreren.video.speaker.R;

/**
 * Colour resource ids of the player and chat views.
 */
public final class ColorRes {
    public static int accent = R.color.accent;
    public static int bindButtonBg = R.color.bind_button_bg;
    public static int durationTextActive = R.color.duration_text_active;
    public static int durationTextIdle = R.color.duration_text_idle;
    public static int forbidBgDark = R.color.forbid_bg_dark;
    public static int forbidBgLight = R.color.forbid_bg_light;
    public static int forbidTextDark = R.color.forbid_text_dark;
    public static int forbidTextLight = R.color.forbid_text_light;
    public static int hintColorDark = R.color.hint_color_dark;
    public static int hintColorLight = R.color.hint_color_light;
    public static int LINK_COLOR = R.color.link_color;
    public static int panelBgDark = R.color.panel_bg_dark;
    public static int panelBgLight = R.color.panel_bg_light;
    public static int player_overlay = R.layout.player_overlay;
    public static int player_placeholder = R.layout.player_placeholder;
    public static int SUGGESTION_TEXT_NORMAL = R.color.suggestion_text_normal;
    public static int SUGGESTION_TEXT_SELECTED = R.color.suggestion_text_selected;
    public static int textColorDark = R.color.text_color_dark;
    public static int textColorLight = R.color.text_color_light;
    public static int titleTextDark = R.color.title_text_dark;
    public static int titleTextLight = R.color.title_text_light;
    public static int unbindButtonBg = R.color.unbind_button_bg;
    public static int voiceDurationTextDark = R.color.voice_duration_text_dark;
    public static int voiceDurationTextLight = R.color.voice_duration_text_light;
    public static int voiceDurationTextPlaying = R.color.voice_duration_text_playing;
    public static int dividerDark = R.color.divider_dark;
    public static int dividerLight = R.color.divider_light;
    public static int functionLabelDark = R.color.function_label_dark;
    public static int functionLabelLight = R.color.function_label_light;
    public static int inputSubtitleDark = R.color.input_subtitle_dark;
    public static int inputSubtitleLight = R.color.input_subtitle_light;
    public static int inputTitleDark = R.color.input_title_dark;
    public static int inputTitleLight = R.color.input_title_light;
    public static int msgTitleDark = R.color.msg_title_dark;
    public static int msgTitleLight = R.color.msg_title_light;
    public static int secondaryTextDark = R.color.secondary_text_dark;
    public static int secondaryTextLight = R.color.secondary_text_light;
    public static int tagTextDark = R.color.tag_text_dark;
    public static int tagTextLight = R.color.tag_text_light;
}
