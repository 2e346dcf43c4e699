package com.velreren.qyui.component;

import com.velreren.video.speaker.R;

/**
 * Styleable attribute arrays of the qyui controls and the index of each attribute in its array.
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final int[] controlButton = R.styleable.QYControlButton;
    public static final int type = R.styleable.QYControlButton_qyc_button_type;
    public static final int variant = R.styleable.QYControlButton_qyc_button_variant;
    public static final int tokenType = R.styleable.QYControlButton_qyc_button_token_type;
    public static final int shape = R.styleable.QYControlButton_qyc_button_shape;
    public static final int sizes = R.styleable.QYControlButton_qyc_button_sizes;
    public static final int hasIcon = R.styleable.QYControlButton_qyc_button_has_icon;
    public static final int scale = R.styleable.QYControlButton_qyc_button_scale;
    public static final int scaleType = R.styleable.QYControlButton_qyc_button_scale_type;
    public static final int allowScale3XL = R.styleable.QYControlButton_qyc_button_allow_scale_3xl;
    public static final int allowScale = R.styleable.QYControlButton_qyc_button_allow_scale;
    public static final int disabled = R.styleable.QYControlButton_qyc_button_disabled;
    public static final int iconPosition = R.styleable.QYControlButton_qyc_button_icon_position;
    public static final int buttonIconRes = R.styleable.QYControlButton_qyc_button_button_icon_res;
    public static final int buttonIconUrl = R.styleable.QYControlButton_qyc_button_button_icon_url;
    public static final int completed = R.styleable.QYControlButton_qyc_button_completed;
    public static final int pressed = R.styleable.QYControlButton_qyc_button_pressed;
    public static final int staticMode = R.styleable.QYControlButton_qyc_button_static_mode;
    public static final int mode = R.styleable.QYControlButton_qyc_button_mode;
    public static final int displayMode = R.styleable.QYControlButton_qyc_button_display_mode;

    public static final int[] icon = R.styleable.QYControlIcon;
    public static final int iconSizes = R.styleable.QYControlIcon_qyc_icon_sizes;
    public static final int iconVariant = R.styleable.QYControlIcon_qyc_icon_variant;
    public static final int iconRes = R.styleable.QYControlIcon_qyc_icon_res;
    public static final int iconUrl = R.styleable.QYControlIcon_qyc_icon_url;
    public static final int iconStatic = R.styleable.QYControlIcon_qyc_icon_static;
    public static final int iconMode = R.styleable.QYControlIcon_qyc_icon_mode;
    public static final int iconButtonSizes = R.styleable.QYControlIcon_qyc_icon_button_sizes;

    public static final int[] avatarAttrs = R.styleable.QYControlAvatar;
    public static final int avatarSystem = R.styleable.QYControlAvatar_qyc_avatar_system;
    public static final int avatarSizes = R.styleable.QYControlAvatar_qyc_avatar_sizes;
    public static final int avatarShape = R.styleable.QYControlAvatar_qyc_avatar_shape;
    public static final int avatarAllowScale = R.styleable.QYControlAvatar_qyc_avatar_allow_scale;
    public static final int avatarAllowScale3XL = R.styleable.QYControlAvatar_qyc_avatar_allow_scale_3xl;

    public static final int[] divider = R.styleable.QYControlDivider;
    public static final int dividerOrientation = R.styleable.QYControlDivider_qyc_divider_orientation;

    public static final int[] iconTextView = R.styleable.QYControlIconTextView;
    public static final int iconTextViewIconOrientation = R.styleable.QYControlIconTextView_qyc_icon_text_icon_orientation;
    public static final int iconTextViewIconMargin = R.styleable.QYControlIconTextView_qyc_icon_text_icon_margin;
    public static final int iconTextViewText = R.styleable.QYControlIconTextView_qyc_icon_text_text;

    public static final int[] controlLabel = R.styleable.QYControlLabel;
    public static final int controlLabelSize = R.styleable.QYControlLabel_qyc_label_size;
    public static final int controlLabelVariant = R.styleable.QYControlLabel_qyc_label_variant;
    public static final int controlLabelColorMode = R.styleable.QYControlLabel_qyc_label_color_mode;
    public static final int controlLabelIconPosition = R.styleable.QYControlLabel_qyc_label_icon_position;

    public static final int[] SWITCH_STYLEABLE = R.styleable.QYControlSwitch;
    public static final int SWITCH_SIZE = R.styleable.QYControlSwitch_qyc_switch_size;
    public static final int SWITCH_MODE = R.styleable.QYControlSwitch_qyc_switch_mode;
    public static final int SWITCH_DISABLED = R.styleable.QYControlSwitch_qyc_switch_disabled;
    public static final int SWITCH_ALLOW_SCALE = R.styleable.QYControlSwitch_qyc_switch_allow_scale;

    public static final int[] TEXT_STYLEABLE = R.styleable.QYControlTextView;
    public static final int EXPLICIT_VERSION = R.styleable.QYControlTextView_qyc_text_explicit_version;
    public static final int VERSION = R.styleable.QYControlTextView_qyc_text_version;
    public static final int TYPE = R.styleable.QYControlTextView_qyc_text_type;
    public static final int MODE = R.styleable.QYControlTextView_qyc_text_mode;
    public static final int VARIANT = R.styleable.QYControlTextView_qyc_text_variant;
    public static final int QY_MODE = R.styleable.QYControlTextView_qyc_text_qy_mode;
    public static final int ALLOW_SCALE = R.styleable.QYControlTextView_qyc_text_allow_scale;
    public static final int ALLOW_SCALE_3XL = R.styleable.QYControlTextView_qyc_text_allow_scale_3xl;
    public static final int ELDER_MODE = R.styleable.QYControlTextView_qyc_text_elder_mode;
    public static final int IS_STATIC = R.styleable.QYControlTextView_qyc_text_is_static;
    public static final int SCALE = R.styleable.QYControlTextView_qyc_text_scale;
    public static final int SCALE_TYPE = R.styleable.QYControlTextView_qyc_text_scale_type;
    public static final int FONT = R.styleable.QYControlTextView_qyc_text_font;
    public static final int TEXT_ALIGN = R.styleable.QYControlTextView_qyc_text_text_align;
    public static final int LINE_SPACING = R.styleable.QYControlTextView_qyc_text_line_spacing;
    public static final int NUMBER_OF_LINES = R.styleable.QYControlTextView_qyc_text_number_of_lines;
    public static final int LINE_BREAK_MODE = R.styleable.QYControlTextView_qyc_text_line_break_mode;
    public static final int SHADOW_ENABLED = R.styleable.QYControlTextView_qyc_text_shadow_enabled;
    public static final int SHADOW_TYPE = R.styleable.QYControlTextView_qyc_text_shadow_type;

    /** The scaling layouts' sizes and margins (app.layout2.MarginHelper). */
    public static final int[] scaleLayout = R.styleable.QYScaleLayout;
    public static final int scaleLayoutHeightBase = R.styleable.QYScaleLayout_qyc_scale_height_base;
    public static final int scaleLayoutHeightMin = R.styleable.QYScaleLayout_qyc_scale_height_min;
    public static final int scaleLayoutHeightMax = R.styleable.QYScaleLayout_qyc_scale_height_max;
    public static final int scaleLayoutHeightFallback = R.styleable.QYScaleLayout_qyc_scale_height_fallback;
    public static final int scaleLayoutWidthBase = R.styleable.QYScaleLayout_qyc_scale_width_base;
    public static final int scaleLayoutWidthMin = R.styleable.QYScaleLayout_qyc_scale_width_min;
    public static final int scaleLayoutWidthMax = R.styleable.QYScaleLayout_qyc_scale_width_max;
    public static final int scaleLayoutWidthFallback = R.styleable.QYScaleLayout_qyc_scale_width_fallback;
    public static final int scaleLayoutMarginLeftMin = R.styleable.QYScaleLayout_qyc_scale_margin_left_min;
    public static final int scaleLayoutMarginLeftMax = R.styleable.QYScaleLayout_qyc_scale_margin_left_max;
    public static final int scaleLayoutMarginLeftBase = R.styleable.QYScaleLayout_qyc_scale_margin_left_base;
    public static final int scaleLayoutMarginLeftPercent = R.styleable.QYScaleLayout_qyc_scale_margin_left_percent;
    public static final int scaleLayoutMarginTopMin = R.styleable.QYScaleLayout_qyc_scale_margin_top_min;
    public static final int scaleLayoutMarginTopMax = R.styleable.QYScaleLayout_qyc_scale_margin_top_max;
    public static final int scaleLayoutMarginTopBase = R.styleable.QYScaleLayout_qyc_scale_margin_top_base;
    public static final int scaleLayoutMarginTopPercent = R.styleable.QYScaleLayout_qyc_scale_margin_top_percent;
    public static final int scaleLayoutMarginBottomMin = R.styleable.QYScaleLayout_qyc_scale_margin_bottom_min;
    public static final int scaleLayoutMarginBottomMax = R.styleable.QYScaleLayout_qyc_scale_margin_bottom_max;
    public static final int scaleLayoutMarginBottomBase = R.styleable.QYScaleLayout_qyc_scale_margin_bottom_base;
    public static final int scaleLayoutMarginBottomPercent = R.styleable.QYScaleLayout_qyc_scale_margin_bottom_percent;
    public static final int scaleLayoutAdaptive = R.styleable.QYScaleLayout_qyc_scale_adaptive;

    public static final int[] BaseCompTab = R.styleable.BaseCompTab;
    public static final int BaseCompTab_type = R.styleable.BaseCompTab_qyc_tab_type;
    public static final int BaseCompTab_mode = R.styleable.BaseCompTab_qyc_tab_mode;
    public static final int BaseCompTab_variant = R.styleable.BaseCompTab_qyc_tab_variant;
    public static final int BaseCompTab_allowScale = R.styleable.BaseCompTab_qyc_tab_allow_scale;
    public static final int BaseCompTab_allowScale3XL = R.styleable.BaseCompTab_qyc_tab_allow_scale_3xl;
}
