package org.velreren.speaker.base;

import com.velreren.video.speaker.R;

/** The styleable attribute sets (and their indexes) that the app's custom views read. */
public final class LayoutResources {
    public static final int[] CircleRippleView = R.styleable.CircleRippleView;
    public static final int CircleRippleView_mcColor = R.styleable.CircleRippleView_mcColor;
    public static final int CircleRippleView_mcDuration = R.styleable.CircleRippleView_mcDuration;
    public static final int CircleRippleView_circular = R.styleable.CircleRippleView_circular;
    public static final int CircleRippleView_paddingEnabled = R.styleable.CircleRippleView_paddingEnabled;

    public static final int[] customSeekBar = R.styleable.CustomSeekBar;
    public static final int customSeekBarTrackColor = R.styleable.CustomSeekBar_seekTrackColor;
    public static final int customSeekBarStartColor = R.styleable.CustomSeekBar_seekStartColor;
    public static final int customSeekBarEndColor = R.styleable.CustomSeekBar_seekEndColor;

    public static final int[] drawableTextView = R.styleable.DrawableTextView;
    public static final int drawableTextViewLeftDrawable = R.styleable.DrawableTextView_leftDrawable;
    public static final int drawableTextViewTopDrawable = R.styleable.DrawableTextView_topDrawable;
    public static final int drawableTextViewRightDrawable = R.styleable.DrawableTextView_rightDrawable;
    public static final int drawableTextViewBottomDrawable = R.styleable.DrawableTextView_bottomDrawable;
    public static final int drawableTextViewLeftWidth = R.styleable.DrawableTextView_leftDrawableWidth;
    public static final int drawableTextViewTopWidth = R.styleable.DrawableTextView_topDrawableWidth;
    public static final int drawableTextViewRightWidth = R.styleable.DrawableTextView_rightDrawableWidth;
    public static final int drawableTextViewBottomWidth = R.styleable.DrawableTextView_bottomDrawableWidth;
    public static final int drawableTextViewLeftHeight = R.styleable.DrawableTextView_leftDrawableHeight;
    public static final int drawableTextViewTopHeight = R.styleable.DrawableTextView_topDrawableHeight;
    public static final int drawableTextViewRightHeight = R.styleable.DrawableTextView_rightDrawableHeight;
    public static final int drawableTextViewBottomHeight = R.styleable.DrawableTextView_bottomDrawableHeight;

    public static final int[] gradientTextViewAttrs = R.styleable.GradientTextView;
    public static final int gradientTextViewStartColor = R.styleable.GradientTextView_startColor;
    public static final int gradientTextViewEndColor = R.styleable.GradientTextView_endColor;
    public static final int gradientTextViewDirection = R.styleable.GradientTextView_gradientDirection;

    public static final int[] strokeTextView = R.styleable.StrokeTextView;
    public static final int strokeTextViewStrokeColor = R.styleable.StrokeTextView_stroke_text_border_color;

    public static final int[] rotateTextViewAttrs = R.styleable.RotateTextView;
    public static final int rotateTextViewDirection = R.styleable.RotateTextView_rotateDirection;

    public static final int[] rippleBackgroundAttrs = R.styleable.RippleBackground;
    public static final int rippleBackgroundColor = R.styleable.RippleBackground_rb_color;
    public static final int rippleBackgroundStrokeWidth = R.styleable.RippleBackground_rb_strokeWidth;
    public static final int rippleBackgroundRadius = R.styleable.RippleBackground_rb_radius;
    public static final int rippleBackgroundDuration = R.styleable.RippleBackground_rb_duration;
    public static final int rippleBackgroundCount = R.styleable.RippleBackground_rb_rippleAmount;
    public static final int rippleBackgroundScale = R.styleable.RippleBackground_rb_scale;
    public static final int rippleBackgroundType = R.styleable.RippleBackground_rb_type;

    private LayoutResources() {
    }
}
