/*
 * Singleton DefaultTheme variant that changes only getColorSetG2, building a new UIColor on each
 * call from its two packed colors and the inherited card color.
 */
package app.ui.theme;

public final class DarkTheme extends DefaultTheme {

    public static final DarkTheme INSTANCE = new DarkTheme();

    private DarkTheme() {
    }

    public int getBackgroundDark() {
        return -16485420;
    }

    public final int getAccentDark() {
        return -6035457;
    }

    @Override
    public UIColor getColorSetG2() {
        return new UIColor(
                getBackgroundDark(),

                getColorCard(),
                    getAccentDark()
        );
    }
}
