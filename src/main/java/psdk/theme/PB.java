/*
 * A TextView styled as a button whose background and text colors are built in code from the
 * current theme palette. The type attribute read in init selects a builder through
 * buildBgAndTextColor, which can also be called later to restyle; a missing or unknown type falls
 * back to a green button with 25 dp corners. The green, white and blue-green builders produce a
 * StateListDrawable with a pressed layer that puts a translucent overlay on the normal background,
 * a separate disabled drawable, and a ColorStateList for the text. The bind, unbind and
 * white-gradient styles use one background and one text color for every state.
 */
package psdk.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import res.ColorRes;
import res.ResourceIds;

import passport.settings.PassportUtils;

@androidx.annotation.Keep
public class PB extends TextView {

    /**
     * Chains through the two- and three-argument constructors with no attributes, so init reads
     * type 0 and builds the default green button.
     */
    public PB(Context context) {
        this(context, null);
    }

    /**
     * Type 8: 3 dp corners, the bindButtonBg color as fill and the theme's dark accent green as
     * text.
     */
    private void buildBindBtn() {
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        buildSolidBtn(3, getResources().getColor(ColorRes.bindButtonBg),
                PassportUtils.getColorOrZero(colorTheme.accentDarkGreen));
    }

    /**
     * Types 7, 12 and 13 use this. It draws a three-stop gradient from bottom-left to top-right,
     * where the last two stops share one color, with the given radius in dp. alpha only changes
     * the pressed text color to a fixed translucent white.
     */
    private void buildBlueGreenBtn(int radius, boolean alpha) {
        int normalR = PassportUtils.dpToPx(radius);
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        int solidColor1 = PassportUtils.getColorOrZero(colorTheme.promoBlueBright);
        int solidColor2 = PassportUtils.getColorOrZero(colorTheme.promoGreenBright);
        int solidColor3 = PassportUtils.getColorOrZero(colorTheme.promoGreenBright);
        int rippleColor1 = PassportUtils.getColorOrZero(colorTheme.rippleBlue);
        int rippleColor2 = PassportUtils.getColorOrZero(colorTheme.rippleGreenAlt);
        int rippleColor3 = PassportUtils.getColorOrZero(colorTheme.rippleGreenAlt);

        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{solidColor1, solidColor2, solidColor3});
        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        d.setCornerRadius(normalR);

        GradientDrawable rippleDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{rippleColor1, rippleColor2, rippleColor3});
        rippleDrawable.setCornerRadius(normalR);

        GradientDrawable overlay = new GradientDrawable();
        overlay.setColor(PassportUtils.getColorOrZero(colorTheme.shadowFaint));
        overlay.setCornerRadius(normalR);

        Drawable[] layers = new Drawable[] { d, overlay };
        LayerDrawable tpd = new LayerDrawable(layers);

        StateListDrawable bgDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match. Pressed must therefore
        // come before enabled, since a pressed button is also enabled, and the empty set last is
        // the fallback.
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, tpd);
        bgDrawable.addState(new int[]{android.R.attr.state_enabled}, d);
        bgDrawable.addState(new int[]{-android.R.attr.state_enabled}, rippleDrawable);
        bgDrawable.addState(new int[]{}, d);
        setBackground(bgDrawable);

        int normalTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite1);
        int pressTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite2);
        if (alpha) {
            pressTextColor = PassportUtils.getColorOrZero("#66FFFFFF");
        }
        int disableTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite3);
        // Colors pair with state sets by position: enabled gets normal, disabled gets disable,
        // pressed gets press, and the empty set gets normal.
        int[] colors = new int[]{normalTextColor, pressTextColor, disableTextColor,
                normalTextColor};
        setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{}}, colors));
    }

    /**
     * Default style: 25 dp corners and a solid green base.
     */
    private void buildGreenBtn() {
        buildGreenBtn(25, false);
    }

    /**
     * Type 3: 2 dp corners and a gradient base.
     */
    private void buildLiteGreenBtn() {
        buildGreenBtn(2, true);
    }

    /**
     * Type 4: 2 dp corners and the alternate white palette.
     */
    private void buildLiteWhiteBtn() {
        buildWhiteBtn(2, true);
    }

    /**
     * Flat style with one state: the second argument fills a rounded rectangle and the third
     * becomes the text color for every state.
     */
    private void buildSolidBtn(int radiusDp, int pressColor, int normalColor) {
        int normalR = PassportUtils.dpToPx(radiusDp);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pressColor);
        gradientDrawable.setCornerRadius(normalR);
        setBackground(gradientDrawable);
        setTextColor(normalColor);
    }

    /**
     * Types 9 and 10 differ only in corner radius (3 or 4 dp).
     */
    private void buildUnBindBtn(int radius) {
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        buildSolidBtn(radius, getResources().getColor(ColorRes.unbindButtonBg),
                PassportUtils.getColorOrZero(colorTheme.shadowStrong));

    }

    private void buildWhiteBtn() {
        buildWhiteBtn(25, false);
    }

    /**
     * Type 5: the gradient fills the whole shape, and the solid layer is inset 1.5 dp on every
     * side, so only a 1.5 dp gradient ring shows around the fill. The inner layer's corner radius
     * is 1 px, not dp.
     */
    private void buildWhiteGradientBtn(int radius) {
        int normalR = PassportUtils.dpToPx(radius);
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        int solidColor;
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                new int[]{PassportUtils.getColorOrZero(colorTheme.gradientStart), PassportUtils.getColorOrZero(colorTheme.gradientEnd)});
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradient.setCornerRadius(normalR);
        solidColor = PassportUtils.getColorOrZero(colorTheme.colorWhite4);
        GradientDrawable solid = new GradientDrawable();
        solid.setColor(solidColor);
        solid.setCornerRadius(1);
        Drawable[] gradientLayers = new Drawable[] { gradient, solid };
        LayerDrawable layerDrawable = new LayerDrawable(gradientLayers);
        final int paddingPixel = PassportUtils.dpToPx(1.5f);
        layerDrawable.setLayerInset(1, paddingPixel, paddingPixel, paddingPixel, paddingPixel);
        setBackground(layerDrawable);
        int normalTextColor = PassportUtils.getColorOrZero(colorTheme.tabGreen);
        setTextColor(normalTextColor);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The type defaults to 0 when the attribute is unset. The TypedArray is recycled before
        // building because only that int is needed.
        TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.buttonAttrs, defStyleAttr, defStyleRes);
        int buttonType = ta.getInt(ResourceIds.buttonType, 0);
        ta.recycle();
        buildBgAndTextColor(buttonType);
    }

    /**
     * Maps type ids to builders; 0, 2, 6 and any other value use the default green button.
     */
    public void buildBgAndTextColor(int buttonType) {
        switch (buttonType) {
            case 1:
                buildWhiteBtn();
                break;
            case 3:
                buildLiteGreenBtn();
                break;
            case 4:
                buildLiteWhiteBtn();
                break;
            case 5:
                buildWhiteGradientBtn(2);
                break;
            case 7:
                buildBlueGreenBtn(4, false);
                break;
            case 8:
                buildBindBtn();
                break;
            case 9:
                buildUnBindBtn(3);
                break;
            case 10:
                buildUnBindBtn(4);
                break;
            case 11:
                buildWhiteBtn(25, true);
                break;
            case 12:
                buildBlueGreenBtn(4, true);
                break;
            case 13:
                buildBlueGreenBtn(8, false);
                break;
            default:
                buildGreenBtn();
                break;
        }
    }

    public PB(Context context, AttributeSet attrs) {
        // Inflation from XML comes here and chains on with defStyleAttr 0.
        this(context, attrs, 0);
    }

    /**
     * With alpha, the base is the theme gradient; otherwise it is solid green. The pressed state
     * overlays a faint shadow on that base, and the disabled state uses a separate ripple-green
     * fill.
     */
    private void buildGreenBtn(int radius, boolean alpha) {
        int normalR = PassportUtils.dpToPx(radius);
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        int pressTextColor;
        int disableTextColor;
        int normalTextColor;
        int solidColor;
        GradientDrawable base = null;
        if (alpha) {
            base = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                    new int[]{PassportUtils.getColorOrZero(colorTheme.gradientStart), PassportUtils.getColorOrZero(colorTheme.gradientEnd)});
            base.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        } else {
            base = new GradientDrawable();
            solidColor = PassportUtils.getColorOrZero(colorTheme.iconGreen);
            base.setColor(solidColor);
        }
        base.setCornerRadius(normalR);
        int rippleColor = PassportUtils.getColorOrZero(colorTheme.rippleGreen);
        GradientDrawable rippleDrawable = new GradientDrawable();
        rippleDrawable.setColor(rippleColor);
        rippleDrawable.setCornerRadius(normalR);

        GradientDrawable overlay = new GradientDrawable();
        overlay.setColor(PassportUtils.getColorOrZero(colorTheme.shadowFaint));
        overlay.setCornerRadius(normalR);

        Drawable[] layers = new Drawable[] { base, overlay };
        LayerDrawable tpd = new LayerDrawable(layers);

        StateListDrawable bgDrawable = new StateListDrawable();
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, tpd);
        bgDrawable.addState(new int[]{android.R.attr.state_enabled}, base);
        bgDrawable.addState(new int[]{-android.R.attr.state_enabled}, rippleDrawable);
        bgDrawable.addState(new int[]{}, base);
        setBackground(bgDrawable);

        normalTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite1);
        pressTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite2);
        disableTextColor = PassportUtils.getColorOrZero(colorTheme.colorWhite3);

        int[] colors = new int[]{normalTextColor, pressTextColor, disableTextColor,
                normalTextColor};
        setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_pressed},
                new int[]{}}, colors));
    }

    /**
     * Draws a 1 dp border on both the base and the disabled drawable. alpha swaps every fill,
     * border and text color for an alternate palette. Disabled text reuses the normal color, and
     * the text list has no pressed entry.
     */
    private void buildWhiteBtn(int radius, boolean alpha) {
        int strokePixel = PassportUtils.dpToPx(1f);
        int normalR = PassportUtils.dpToPx(radius);
        ThemeColors colorTheme = ThemeManager.getInstance().getTheme();
        int pressColor;
        int strokeColor;
        int pressStrokeColor;
        int pressTextColor;
        int disableTextColor;
        int normalTextColor;
        int solidColor;
        int overlayColor;
        GradientDrawable rippleDrawable;
        GradientDrawable base = new GradientDrawable();
        base.setCornerRadius(normalR);
        solidColor = PassportUtils.getColorOrZero(alpha ? colorTheme.tabTextLight : colorTheme.colorWhite4);
        base.setColor(solidColor);
        strokeColor = PassportUtils.getColorOrZero(alpha ? colorTheme.switchGreen : colorTheme.tabIconGreen);
        base.setStroke(strokePixel, strokeColor);

        pressColor = PassportUtils.getColorOrZero(alpha ? colorTheme.tabTextLightAlt : colorTheme.colorWhite5);
        rippleDrawable = new GradientDrawable();
        rippleDrawable.setColor(pressColor);
        rippleDrawable.setCornerRadius(normalR);
        pressStrokeColor = PassportUtils.getColorOrZero(alpha ?  colorTheme.switchRipple : colorTheme.tabRippleAlt);
        rippleDrawable.setStroke(strokePixel, pressStrokeColor);

        overlayColor = PassportUtils.getColorOrZero(colorTheme.shadowTint);
        GradientDrawable overlay = new GradientDrawable();
        overlay.setColor(overlayColor);
        overlay.setCornerRadius(normalR);

        Drawable[] layers = new Drawable[] { base, overlay };
        LayerDrawable tpd = new LayerDrawable(layers);

        StateListDrawable bgDrawable = new StateListDrawable();
        bgDrawable.addState(new int[]{android.R.attr.state_pressed}, tpd);
        bgDrawable.addState(new int[]{android.R.attr.state_enabled}, base);
        bgDrawable.addState(new int[]{-android.R.attr.state_enabled}, rippleDrawable);
        bgDrawable.addState(new int[]{}, base);

        setBackground(bgDrawable);

        normalTextColor = PassportUtils.getColorOrZero(alpha ? colorTheme.sliderGreen : colorTheme.tabGreen);
        pressTextColor = PassportUtils.getColorOrZero(alpha ? colorTheme.sliderRipple : colorTheme.tabRipple);
        disableTextColor = normalTextColor;

        int[] colors = new int[]{normalTextColor, pressTextColor, disableTextColor};
        setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{}}, colors));
    }

    public PB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Needs API 21, the level that added the four-argument TextView constructor.
     */
    @TargetApi(21)
    public PB(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }
}
