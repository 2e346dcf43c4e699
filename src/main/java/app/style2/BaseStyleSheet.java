package app.style2;

import app.ui.sizing.Sizing;
import app.ui.theme.UIColor;

/**
 * Base of the theme and component style sheets: the colour helper they share and the control
 * tokens of the qyui controls.
 */
public class BaseStyleSheet {

    /** Returns color with its alpha channel replaced by alpha (0..1), rounded to the nearest step. */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /*
     * Control tokens read by the qyui controls: colours (light, dark) and sizes in design px.
     * Every theme shares these values.
     */
    /** Filled background of the main action. */
    public UIColor colorBgPrimary() {
        return new UIColor(0xFF1CC749, Integer.valueOf(0xFF1CC749), null);
    }

    /** Background of a secondary action. */
    public UIColor colorBgSecondary() {
        return new UIColor(0xFFF0F0F0, Integer.valueOf(0xFF2E2E2E), null);
    }

    /** Background of a tertiary or completed action. */
    public UIColor colorBgTertiary() {
        return new UIColor(0xFFE3E3E3, Integer.valueOf(0xFF3A3A3A), null);
    }

    /** Background of a disabled filled action. */
    public UIColor colorBgDisabled() {
        return new UIColor(0xFFD0D0D0, Integer.valueOf(0xFF4A4A4A), null);
    }

    public UIColor colorTextPrimary() {
        return new UIColor(0xFF111111, Integer.valueOf(0xFFF0F0F0), null);
    }

    public UIColor colorTextSecondary() {
        return new UIColor(0xFF555555, Integer.valueOf(0xFFBBBBBB), null);
    }

    public UIColor colorTextTertiary() {
        return new UIColor(0xFF888888, Integer.valueOf(0xFF8C8C8C), null);
    }

    public UIColor colorTextDisabled() {
        return new UIColor(0xFFBBBBBB, Integer.valueOf(0xFF666666), null);
    }

    /** Text on the main action's filled background. */
    public UIColor qy_ali_color_text_anti() {
        return new UIColor(0xFFFFFFFF, Integer.valueOf(0xFFFFFFFF), null);
    }

    /** Icon on the main action's filled background. */
    public UIColor qy_ali_color_icon_anti() {
        return new UIColor(0xFFFFFFFF, Integer.valueOf(0xFFFFFFFF), null);
    }

    public UIColor colorIconPrimary() {
        return new UIColor(0xFF111111, Integer.valueOf(0xFFF0F0F0), null);
    }

    public UIColor colorIconSecondary() {
        return new UIColor(0xFF555555, Integer.valueOf(0xFFBBBBBB), null);
    }

    public UIColor colorIconTertiary() {
        return new UIColor(0xFF888888, Integer.valueOf(0xFF8C8C8C), null);
    }

    public UIColor colorIconMuted() {
        return new UIColor(0xFFAAAAAA, Integer.valueOf(0xFF6E6E6E), null);
    }

    public UIColor colorIconAccent() {
        return new UIColor(0xFF1CC749, Integer.valueOf(0xFF1CC749), null);
    }

    /** Pressed overlay: black over light backgrounds, white over dark ones. */
    public UIColor colorPressedMask() {
        return new UIColor(withAlpha(0xFF000000, 0.2f), Integer.valueOf(withAlpha(0xFFFFFFFF, 0.2f)), null);
    }

    /** Switch track colours; the static colour is the one used by the static style. */
    public UIColor getCheckedTrackColors() {
        return new UIColor(0xFF1CC749, Integer.valueOf(0xFF1CC749), Integer.valueOf(0xFF1CC749));
    }

    public UIColor getDisabledTrackColors() {
        return new UIColor(0x661CC749, Integer.valueOf(0x661CC749), Integer.valueOf(0x66FFFFFF));
    }

    public UIColor getDisabledThumbColors() {
        return new UIColor(0xFFF5F5F5, Integer.valueOf(0xFFBBBBBB), Integer.valueOf(0xFFBBBBBB));
    }

    public float iconSizeSmall() {
        return Sizing.fromString("32px").getSize();
    }

    public float iconSizeMedium() {
        return Sizing.fromString("40px").getSize();
    }

    public float iconSizeLarge() {
        return Sizing.fromString("48px").getSize();
    }

    public float iconPaddingDefault() {
        return Sizing.fromString("8px").getSize();
    }

    public float iconPaddingButton() {
        return Sizing.fromString("6px").getSize();
    }

    public float buttonPaddingDefault() {
        return Sizing.fromString("24px").getSize();
    }

    public float buttonPaddingXSmall() {
        return Sizing.fromString("12px").getSize();
    }

    public float buttonPaddingSmall() {
        return Sizing.fromString("16px").getSize();
    }

    public float buttonPaddingMedium() {
        return Sizing.fromString("24px").getSize();
    }

    public float buttonPaddingLarge() {
        return Sizing.fromString("32px").getSize();
    }

    public float radiusSmall() {
        return Sizing.fromString("8px").getSize();
    }

    public float radiusMedium() {
        return Sizing.fromString("12px").getSize();
    }

    public float radiusLarge() {
        return Sizing.fromString("16px").getSize();
    }

    /** Corner radius of a rounded image. */
    public float cornerRadius() {
        return radiusMedium();
    }

    public float iconButtonSizeCompact() {
        return Sizing.fromString("28px").getSize();
    }

    public float iconButtonSizeXSmall() {
        return Sizing.fromString("24px").getSize();
    }

    public float iconButtonSizeSmall() {
        return Sizing.fromString("32px").getSize();
    }

    public float iconButtonSizeMedium() {
        return Sizing.fromString("40px").getSize();
    }

    public float iconButtonSizeLarge() {
        return Sizing.fromString("48px").getSize();
    }

    public float iconButtonSizeXLarge() {
        return Sizing.fromString("56px").getSize();
    }

    public float iconButtonSizeXxLarge() {
        return Sizing.fromString("64px").getSize();
    }

    /** Label backgrounds and text colours by the label's colour mode. */
    public UIColor getLabelBackgroundForMode0() {
        return new UIColor(0xFFE5F8EA, Integer.valueOf(0xFF1F3A27), null);
    }

    public UIColor getLabelBackgroundForMode1() {
        return new UIColor(0xFFF0F0F0, Integer.valueOf(0xFF2E2E2E), null);
    }

    public UIColor getLabelBackgroundForMode4() {
        return new UIColor(0xFFFFF3D6, Integer.valueOf(0xFF3D3320), null);
    }

    public UIColor getLabelBackgroundForMode7() {
        return new UIColor(0xFFFFE5E5, Integer.valueOf(0xFF402424), null);
    }

    public UIColor getLabelBackgroundDefault() {
        return new UIColor(0xFFF0F0F0, Integer.valueOf(0xFF2E2E2E), null);
    }

    public UIColor getLabelColorForMode0() {
        return new UIColor(0xFF14A03A, Integer.valueOf(0xFF3FD865), null);
    }

    public UIColor getLabelColorForMode1() {
        return new UIColor(0xFF555555, Integer.valueOf(0xFFBBBBBB), null);
    }

    public UIColor getLabelColorForMode2() {
        return new UIColor(0xFF111111, Integer.valueOf(0xFFF0F0F0), null);
    }

    public UIColor getLabelColorForMode4() {
        return new UIColor(0xFFB8860B, Integer.valueOf(0xFFD3A530), null);
    }

    public UIColor getLabelColorForMode7() {
        return new UIColor(0xFFE02020, Integer.valueOf(0xFFFF5A5A), null);
    }

    public UIColor getLabelColorForMode8() {
        return new UIColor(0xFF1C6BE0, Integer.valueOf(0xFF5A9BFF), null);
    }

    public UIColor getLabelColorForMode10() {
        return new UIColor(0xFF888888, Integer.valueOf(0xFF8C8C8C), null);
    }

    public UIColor getLabelColorDefault() {
        return new UIColor(0xFF555555, Integer.valueOf(0xFFBBBBBB), null);
    }

    public float getPaddingSmall() {
        return Sizing.fromString("8px").getSize();
    }

    public float getPaddingMedium() {
        return Sizing.fromString("12px").getSize();
    }

    public float getPaddingLarge() {
        return Sizing.fromString("16px").getSize();
    }

    public float getPaddingXLarge() {
        return Sizing.fromString("20px").getSize();
    }

    /** Icon sizes of the icon-only buttons, by level. */
    public float getIconSizeLevel1() {
        return Sizing.fromString("32px").getSize();
    }

    public float getIconSizeLevel2() {
        return Sizing.fromString("36px").getSize();
    }

    public float getIconSizeLevel3() {
        return Sizing.fromString("44px").getSize();
    }

    public float getIconSizeLevel4() {
        return Sizing.fromString("60px").getSize();
    }

    /** Check box colours; the static colour is the one used by the static style. */
    public UIColor getUncheckedColor() {
        return new UIColor(0xFFCCCCCC, Integer.valueOf(0xFF555555), Integer.valueOf(0x99FFFFFF));
    }

    public UIColor getCheckedColor() {
        return new UIColor(0xFF1CC749, Integer.valueOf(0xFF1CC749), Integer.valueOf(0xFF1CC749));
    }

    public UIColor getDisabledColor() {
        return new UIColor(0xFFE3E3E3, Integer.valueOf(0xFF3A3A3A), Integer.valueOf(0x4DFFFFFF));
    }

    /** Radio button colours. */
    public UIColor getRadioCheckedColor() {
        return new UIColor(0xFF1CC749, Integer.valueOf(0xFF1CC749), null);
    }

    public UIColor getRadioUncheckedColor() {
        return new UIColor(0xFFCCCCCC, Integer.valueOf(0xFF555555), null);
    }

    public UIColor getRadioDisabledColor() {
        return new UIColor(0xFFE3E3E3, Integer.valueOf(0xFF3A3A3A), null);
    }

    /** Background of the selected tab in the rectangle-background tab styles. */
    public UIColor getTabBackgroundColor() {
        return new UIColor(0xFFF0F0F0, Integer.valueOf(0xFF2E2E2E), null);
    }

    /** Hairline border width, such as the avatar's border. */
    public float getSize05() {
        return Sizing.fromFloat(0.5f).getSize();
    }
}
