/*
 * Night variant of DarkTheme. super() applies every dark value first, and this constructor then
 * reassigns a subset of them. Most of these reassignments repeat DarkTheme's value. Only
 * bgPrimary, accentDarkGreen, badgeGreenDark, badgeGreenDeep, bgSecondary, bgLightBlue and
 * overlayDeep actually change.
 */
package app.theme;

public class NightTheme extends DarkTheme {

    public NightTheme() {
        super();

        bgPage = "#FF000000";
        shadowStrong = "#F2FFFFFF";
        shadowMedium = "#99FFFFFF";
        shadowWeak = "#66FFFFFF";

        bgPrimary = "#FF191C21";
        hintTint = "#26FFFFFF";
        hintTintB = "#26FFFFFF";

        accentGreen = "#FF1BC245";
        accentRed = "#FFE64970";

        accentDarkGreen = "#FF00D157";

        textMutedAlt = "#99FFFFFF";

        badgeGreenDark = "#FF00D157";
        badgeGreenDeep = "#FF00D157";

        // Alpha 00 makes the secondary background fully transparent.
        bgSecondary = "#00000000";

        hintTintAlt = "#26FFFFFF";
        hintTintC = "#26FFFFFF";
        hintTintD = "#26FFFFFF";

        bgLightBlue = "#14FFFFFF";

        // FF alpha makes this opaque white, where DarkTheme uses F2 (about 95%).
        overlayDeep = "#FFFFFFFF";
    }
}
