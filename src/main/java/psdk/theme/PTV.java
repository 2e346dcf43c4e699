/*
 * Text view that picks its text color, and for the dialog levels also a rounded pressed/normal
 * background, from an integer color level. The level is read from the XML attribute during
 * construction, defaulting to 1, and setTextcolorLevel reruns the same dispatch later. Levels 1 to
 * 6 and 15 use a string from the passport service API when it is non-empty and otherwise a color
 * from the current ThemeManager theme. Level 16 picks one of two fixed colors by player mode, and
 * levels 10 to 14 use theme colors only. Colors are looked up each time a level is applied, so a
 * theme change shows only after a level is applied again.
 */
package psdk.theme;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import app.theme.ThemeColors;
import app.theme.ThemeManager;

import passport.api.PassportSdk;

import passport.settings.PassportUtils;

import res.ResourceIds;

@Keep
public class PTV extends FSTV {
    public PTV(Context context) {
        this(context, null);
    }

    public PTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain into this one, so every constructor ends by
        // applying a level.
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists from Lollipop on; the annotation only quiets lint
     * and does not guard the call at runtime.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PTV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values resolve from the XML attributes first, then the defStyleAttr theme style, then
        // defStyleRes; if none sets the level, 1 is used.
        TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.textViewAttrs, defStyleAttr, defStyleRes);
        int titleColorLevel = attributes.getInt(ResourceIds.textViewColorLevel, 1);
        // The TypedArray is recycled before the level is applied and must not be read after this.
        attributes.recycle();
        onTextcolorLevel(titleColorLevel);
    }

    private void onTextcolorLevel(int titleColorLevel) {
        // Level 0 keeps the current color, and 1 shares its branch with default, so any unlisted
        // value such as 7, 9 or -1 is treated as level 1. Levels 10 to 14 also replace the
        // background.
        switch (titleColorLevel) {
            case 0:
                useDefaultColor();
                return;
            case 1:
            default:
                setTextcolorOnLevel1();
                return;
            case 2:
                setTextcolorOnLevel2();
                return;
            case 3:
                setTextcolorOnLevel3();
                return;
            case 4:
                setTextcolorOnLevel4();
                return;
            case 5:
                setTextcolorOnLevel5();
                return;
            case 6:
                setTopBarTextColor();
                return;
            case 10:
                setDialogLeftText();
                return;
            case 11:
                setDialogRightText();
                return;
            case 12:
                setDialogMiddleText();
                return;
            case 13:
                setDialogOneBottomText();
                return;
            case 14:
                setDialogOneTopText();
                return;
            case 15:
                setTextColorGreen2();
                return;
            case 16:
                setAuditingInfoColor();
                return;
        }
    }

    /**
     * No theme lookup here; only the player-mode flag decides between the two fixed colors.
     */
    private void setAuditingInfoColor() {
        setTextColor(PassportUtils.getColorOrZero(PassportUtils.isPlayerMode() ? "#F2191C21" : "#E6FFFFFF"));
    }

    /**
     * setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left, so
     * this array rounds only the bottom-left corner by 8dp.
     */
    private void setDialogLeftText() {
        StateListDrawable listDrawable = new StateListDrawable();
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(PassportUtils.getColorOrZero(theme.bgSecondary));
        float radius = PassportUtils.dpToPx(8.0f);
        float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, radius, radius};
        normal.setCornerRadii(radii);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(PassportUtils.getColorOrZero(theme.panelGray));
        pressed.setCornerRadii(radii);
        // A StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the empty catch-all, which matches every state.
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        setTextColor(PassportUtils.getColorOrZero(theme.overlayLight1));

        // This replaces any background set in XML; both shapes share one radii array, so the
        // pressed and normal corners stay the same.
        setBackground(listDrawable);
    }

    /**
     * No corner radii are set, so both shapes are square. The text uses overlayLight3, while the
     * other dialog levels use overlayLight1 or overlayLight2.
     */
    private void setDialogMiddleText() {
        StateListDrawable listDrawable = new StateListDrawable();
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(PassportUtils.getColorOrZero(theme.bgSecondary));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(PassportUtils.getColorOrZero(theme.panelGray));
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        setTextColor(PassportUtils.getColorOrZero(theme.overlayLight3));

        setBackground(listDrawable);
    }

    /**
     * The array rounds the bottom-right and bottom-left corners, leaving the top edge square.
     */
    private void setDialogOneBottomText() {
        StateListDrawable listDrawable = new StateListDrawable();
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(PassportUtils.getColorOrZero(theme.bgSecondary));
        float radius = PassportUtils.dpToPx(8.0f);
        float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};
        normal.setCornerRadii(radii);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(PassportUtils.getColorOrZero(theme.panelGray));
        pressed.setCornerRadii(radii);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        setTextColor(PassportUtils.getColorOrZero(theme.overlayLight2));

        setBackground(listDrawable);
    }

    /**
     * The array rounds the top-left and top-right corners, leaving the bottom edge square.
     */
    private void setDialogOneTopText() {
        StateListDrawable listDrawable = new StateListDrawable();
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(PassportUtils.getColorOrZero(theme.bgSecondary));
        float radius = PassportUtils.dpToPx(8.0f);
        float[] radii = {radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
        normal.setCornerRadii(radii);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(PassportUtils.getColorOrZero(theme.panelGray));
        pressed.setCornerRadii(radii);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        setTextColor(PassportUtils.getColorOrZero(theme.overlayLight2));

        setBackground(listDrawable);
    }

    /**
     * Only the bottom-right corner is rounded, mirroring the left dialog level.
     */
    private void setDialogRightText() {
        StateListDrawable listDrawable = new StateListDrawable();
        ThemeColors theme = ThemeManager.getInstance().getTheme();
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(PassportUtils.getColorOrZero(theme.bgSecondary));
        float radius = PassportUtils.dpToPx(8.0f);
        float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, radius, radius, 0.0f, 0.0f};
        normal.setCornerRadii(radii);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(PassportUtils.getColorOrZero(theme.panelGray));
        pressed.setCornerRadii(radii);
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        listDrawable.addState(new int[]{}, normal);

        setTextColor(PassportUtils.getColorOrZero(theme.overlayLight2));

        setBackground(listDrawable);
    }

    private void setTextcolorOnLevel1() {
        final String defaultColor = ThemeManager.getInstance().getTheme().shadowStrong;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().isMainProcess())
                ? defaultColor : PassportSdk.getServiceApi().isMainProcess()));
    }

    private void setTextcolorOnLevel2() {
        // TextUtils.isEmpty treats both null and "" as empty. If getTextColorOverride returns ""
        // the theme's shadowMedium is used; any other string is passed on as the color. The
        // service API is queried twice.
        final String defaultColor = ThemeManager.getInstance().getTheme().shadowMedium;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().getTextColorOverride())
                ? defaultColor : PassportSdk.getServiceApi().getTextColorOverride()));
    }

    private void setTextcolorOnLevel3() {
        final String defaultColor = ThemeManager.getInstance().getTheme().shadowWeak;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().getBaseHttpApi())
                ? defaultColor : PassportSdk.getServiceApi().getBaseHttpApi()));
    }

    private void setTextcolorOnLevel4() {
        // Same pattern as level 2, with getSecondaryColorOverride and a default of the theme's
        // accentGreen.
        final String defaultColor = ThemeManager.getInstance().getTheme().accentGreen;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().getSecondaryColorOverride())
                ? defaultColor : PassportSdk.getServiceApi().getSecondaryColorOverride()));
    }

    private void setTextcolorOnLevel5() {
        final String defaultColor = ThemeManager.getInstance().getTheme().accentRed;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().getAccountApi())
                ? defaultColor : PassportSdk.getServiceApi().getAccountApi()));
    }

    private void setTopBarTextColor() {
        final String defaultColor = ThemeManager.getInstance().getTheme().textWhite;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().isLoggedIn())
                ? defaultColor : PassportSdk.getServiceApi().isLoggedIn()));
    }

    /**
     * This uses the same override as level 2 with a different default, so when the override is
     * set, levels 2 and 15 give the same color.
     */
    private void setTextColorGreen2() {
        final String defaultColor = ThemeManager.getInstance().getTheme().accentDarkGreen;
        setTextColor(PassportUtils.getColorOrZero(TextUtils.isEmpty(PassportSdk.getServiceApi().getTextColorOverride())
                ? defaultColor : PassportSdk.getServiceApi().getTextColorOverride()));
    }

    /**
     * Applying level 0 later does not reset anything; the color left by XML, the style or an
     * earlier level stays.
     */
    private void useDefaultColor() {
        //do nothing
    }

    /**
     * A dialog level replaces the background; switching later to a plain text level changes only
     * the text color, so that background stays.
     */
    public void setTextcolorLevel(int colorLevelFlag) {
        onTextcolorLevel(colorLevelFlag);
    }
}
