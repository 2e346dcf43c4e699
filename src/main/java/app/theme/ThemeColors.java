/*
 * Light palette used as the default theme. Every colour is a public, mutable String field that
 * DarkTheme and NightTheme reassign in their constructors, and ThemeManager hands out an instance
 * as the current theme. Values are #AARRGGBB or #RRGGBB. In the eight-digit form alpha comes
 * first, so #99000000 is black at 0x99 = 153/255, about 60%. Fields the shown subclasses never
 * touch keep these values in every palette.
 */
package app.theme;

public class ThemeColors {

    /** 白色 */
    public String bgPrimary = "#FFFFFFFF";
    public String bgSecondary = "#FFFFFFFF";
    public String bgPage = "#FFF2F5FA";
    public String shadowStrong = "#F2000000"; // 透明度：95%
    public String shadowMedium = "#99000000"; // 透明度：60%
    public String shadowWeak = "#66000000"; // 透明度：40%

    /** 绿色 */
    public String accentGreen = "#FF00BF30";
    public String accentRed = "#FFF42C5E";

    public String accentDarkGreen = "#FF00B32D";
    /** 黑色 */
    public String textDark = "#191919";
    public String textLight = "#FFFFFFFF";
    public String overlayStrong = "#F2000000"; // 透明度：95%
    public String textWhite = "#FFFFFFFF";
    public String textMuted = "#99000000"; // 透明度：60%
    /** 绿色 */
    public String buttonGreen = "#FF00BF30";
    public String overlayDark = "#F2000000";// 透明度：95%
    /**
     * Lowercase six-digit hex with no alpha.
     */
    public String dividerLight = "#e6e6e6";
    public String dividerMuted = "#66000000";

    public String tintGreen = "#FF00BF30";

    public String tintDark = "#F2000000";// 透明度：95%
    /** 渐变 */
    public String gradientStart = "#16e05a";
    public String gradientEnd = "#16e09d";
    /**
     * densityDpi is the one int in the palette. Neither DarkTheme nor NightTheme sets it, so it
     * stays 160 under all three palettes.
     */
    public int densityDpi = 160;

    /** Colour of link text, as in the protocol tips. */
    public String linkTextColor = "#FF0BBE06";

    /** Icon color */
    public String iconGreen = "#FF00BF30";
    public String rippleGreen = "#4D00CC44";
    public String shadowFaint = "#1A000000"; // 透明度：10%
    public String colorWhite1 = "#FFFFFFFF";
    public String colorWhite2 = "#FFFFFFFF";
    public String colorWhite3 = "#FFFFFFFF";
    public String colorWhite4 = "#FFFFFFFF";
    public String colorWhite5 = "#FFFFFFFF";
    public String shadowTint = "#08000000";

	/** TabTitle */
    public String tabGreen = "#FF00BF30";
    public String tabRipple = "#4D00CC44";
    public String tabIconGreen = "#FF00BF30";
    public String tabRippleAlt = "#4D00CC44";
    public String tabTextLight = "#FFFFFFFF";
    public String tabTextLightAlt = "#FFFFFFFF";

    /** 开关&滑动条 */
    public String switchGreen = "#FF00BF30";
    public String switchRipple = "#4D00CC44";
    public String sliderGreen = "#FF00BF30";
    public String sliderRipple = "#4D00CC44";
	public String borderGray = "#cccccc";
	/**
	 * 4d is 77/255, about 30%, over the same grey as borderGray.
	 */
	public String borderGrayAlt = "#4dcccccc"; // 透明度：30%
	public String hintTint = "#1A000000"; // 透明度：10%
	public String hintTintAlt = "#1A000000";
	public String hintTintB = "#1A000000";
	public String hintTintC = "#1A000000";
	public String hintTintD = "#1A000000";

	/** Badge */
    public String badgeGreen = "#FF00BF30";
    public String badgeRed = "#FFF42C5E";
    public String badgeGreenDark = "#FF00B32D";
    public String textMutedAlt = "#99000000";
    public String overlayLight1 = "#F2000000";// 透明度：95%
    public String overlayLight2 = "#F2000000";
    public String overlayLight3 = "#F2000000";

    public String panelGray = "#F7F7F7";
    public String badgeGreenDeep = "#FF00B32D";
    public String tintLightGreen = "#77F27E";
    public String accentGreenBright = "#FF00BF30";
    public String panelGrayDim = "#F7F7F7";
    /**
     * tintFaint is not reassigned by DarkTheme or NightTheme, so it stays black at 1A (26/255,
     * about 10%) in every palette.
     */
    public String tintFaint = "#1A000000"; // 透明度：10%
    public String promoGreen = "#FF2BD957";
    public String promoBlue = "#FF33CCFF";
    public String promoBlueBright = "#FF32CCFF";
    public String promoGreenBright = "#FF00E138";
    public String rippleBlue = "#6632CCFF";
    public String rippleGreenAlt = "#6600E138";
    public String bgBlueWhite = "#FFF2F5FA";
    public String rippleDarkGreen = "#6600B32D";
    public String accentGreenDeep = "#FF00B32D";
	public String bgLightBlue = "#FFF2F5FA";
	public String overlayDeep = "#F2000000";
	public String bgSoftWhite = "#FFF5F8FC";
	public String rippleDarkGray = "#4D000000";
	public String accentCyan = "#FF00BBFF";
	public String accentGreenVivid = "#FF00D157";
	public String bgPaleBlue = "#FFF2F5FA";

}
