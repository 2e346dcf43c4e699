/*
 * Singleton DefaultTheme variant that replaces the E2, F2, G2, P and Y color sets and the default
 * gradient with values built in code from its own two packed colors and DefaultTheme's int color
 * getters; everything else is inherited. Each override builds a new object on every call.
 */
package app.ui.theme;

public final class LightTheme extends DefaultTheme {

    public static final LightTheme INSTANCE = new LightTheme();

    private LightTheme() {
    }

    public int getBackgroundLight() {
        return -1200038;
    }

    public int getAccentLight() {
        return -4227280;
    }

    /**
     * Unlike the other overrides here, E2 uses three literal packed ints rather than theme
     * getters.
     */
    @Override
    public UIColor getColorSetE2() {
        return new UIColor(
                -198931,
                -12573952,
                -15258075
        );
    }

    /**
     * F2 and G2 build equal inputs: the light accent followed by the card color twice.
     */
    @Override
    public UIColor getColorSetF2() {
        return new UIColor(
                getAccentLight(),
                getColorCard(),
                getColorCard()
        );
    }

    @Override
    public UIColor getColorSetG2() {
        return new UIColor(
                getAccentLight(),
                getColorCard(),
                getColorCard()
        );
    }

    // The mask 4 leaves the third color argument at its default.
    @Override
    public UIGradient getGradientDefault() {
        // Two colors placed at stops 0 and 1; getGradientEvenStops reuses these colors with its
        // own three stops.
        return new UIGradient(
                new UIColor[]{
                        new UIColor(
                                getColorSecondary(),
                                getColorBorder(), null),
                        new UIColor(
                                getBackgroundLight(),
                                getColorWarn(), null)
                },
                new float[]{0f, 1f},
                90
        );
    }

    @Override
    public UIColor getColorSetP() {
        return new UIColor(
                getColorPrimary(),
                getColorMuted(), null);
    }

    @Override
    public UIColor getColorSetY() {
        return new UIColor(
                getColorPrimary(),
                getColorMuted(), null);
    }
}
