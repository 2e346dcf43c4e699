package app.ui.theme;

/**
 * The app's themes.
 */
public final class Theme {
    public static final ClassicTheme CLASSIC = ClassicTheme.INSTANCE;

    private Theme() {
    }
}
