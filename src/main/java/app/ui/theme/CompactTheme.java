/*
 * Singleton that keeps every DefaultTheme value unchanged; INSTANCE is its only instance.
 */
package app.ui.theme;

public final class CompactTheme extends DefaultTheme {

    public static final CompactTheme INSTANCE = new CompactTheme();

    private CompactTheme() {
    }
}
