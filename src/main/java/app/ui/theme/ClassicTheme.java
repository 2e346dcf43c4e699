/*
 * Singleton that keeps every DefaultTheme value unchanged; INSTANCE is its only instance.
 */
package app.ui.theme;

public final class ClassicTheme extends DefaultTheme {

    public static final ClassicTheme INSTANCE = new ClassicTheme();

    private ClassicTheme() {
    }
}
