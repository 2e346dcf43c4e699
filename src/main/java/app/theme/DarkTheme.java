/*
 * Dark palette that starts from the ThemeColors defaults and then overwrites most colour strings
 * with dark values. Any field not reassigned here keeps its light default, for example densityDpi,
 * linkTextColor and tintFaint. Eight-digit values are #AARRGGBB with alpha first; six-digit ones
 * such as gradientEnd carry no alpha byte.
 */
package app.theme;

public class DarkTheme extends ThemeColors {

    public DarkTheme() {
        // The base field initialisers have run by the time super() returns, so each assignment
        // below replaces a light value rather than being replaced by one.
        super();
        bgPrimary = "#FF151517";
        bgSecondary="#FF151517";
        bgPage="#FF000000";
        // The shadows flip from black to white at the same alphas as the base, e.g. F2 is 242/255,
        // about 95% opacity.
        shadowStrong="#F2FFFFFF";
        shadowMedium="#99FFFFFF";
        shadowWeak="#66FFFFFF";
        accentGreen="#FF1BC245";
        accentRed="#FFE64970";
        textDark="#FF151517";
        textLight="#FA3B485C";
        overlayStrong="#F2FFFFFF";// 透明度：95%
        textWhite="#F2FFFFFF";
        textMuted="#99FFFFFF";

        buttonGreen="#FF1BC245";
        overlayDark="#A8FFFFFF";
        dividerLight="#0FFFFFFF";
        dividerMuted="#66FFFFFF";
        tintGreen="#FF1BC245";
        tintDark="#F2FFFFFF";

        gradientStart="#FF1BC245";
        // Unlike gradientStart, this value has only six digits, so it carries no alpha.
        gradientEnd="#08CC7E";

        iconGreen="#FF1BC245";

        // 4D is 77/255, about 30% opacity over a green, the same alpha the base uses for its
        // ripples.
        rippleGreen="#4D0CCC4C";

        shadowFaint="#1A000000";

        colorWhite1="#F2FFFFFF";
        colorWhite2="#F2FFFFFF";
        colorWhite3="#F2FFFFFF";
        // colorWhite4 and colorWhite5 take the background colour rather than white, unlike
        // colorWhite1 to colorWhite3.
        colorWhite4="#FF151517";
        colorWhite5="#FF151517";
        shadowTint="#08000000";

		// Tab Title
        tabGreen="#FF1BC245";
        tabRipple="#4D0CCC4C";
        tabIconGreen="#FF1BC245";

        tabRippleAlt="#4D0CCC4C";
        tabTextLight="#FA3B485C";
        tabTextLightAlt="#FA3B485C";

		// 开关&滑动条
        switchGreen="#4D0CCC4C";
        switchRipple="#4D0CCC4C";
        sliderGreen="#FF1BC245";
        sliderRipple="#4D0CCC4C";

		// 边框
        borderGray="#A8FFFFFF";
        borderGrayAlt="#0AFFFFFF";

		// 提示色
        hintTint="#26FFFFFF";
        hintTintAlt="#26FFFFFF";
        hintTintB="#26FFFFFF";
        hintTintC="#26FFFFFF";
        hintTintD="#26FFFFFF";

		// 徽章
        badgeGreen="#FF1BC245";
        badgeRed="#FFE64970";

        textMutedAlt="#99FFFFFF";

        tintLightGreen="#77F27E";

        accentGreenBright="#FF1BC245";

        panelGrayDim="#3F4654";
        panelGray="#3F4654";

        overlayLight1="#F2FFFFFF"; // 透明度：95%
        overlayLight2="#F2FFFFFF";
        overlayLight3="#F2FFFFFF";

        promoGreen="#FF19A63E";
        promoBlue="#FF10A9DC";
        accentDarkGreen="#FF19A63E";
        promoBlueBright="#FF149ECC";
        promoGreenBright="#FF13BF3E";
        rippleBlue="#66149ECC";
        rippleGreenAlt="#6613BF3E";

        badgeGreenDark="#FF19A63E";
        badgeGreenDeep="#FF19A63E";

        bgBlueWhite="#FF1E2126";

        rippleDarkGreen="#6619A63E";
        accentGreenDeep="#FF19A63E";
        bgLightBlue="#FF1E2126";

        overlayDeep="#F2FFFFFF";
        bgSoftWhite="#14FFFFFF";

        rippleDarkGray="#4DFFFFFF";

        accentCyan="#FF00A8E6";
        accentGreenVivid="#FF00B84D";

        bgPaleBlue="#FF1C1D1F";
    }
}
