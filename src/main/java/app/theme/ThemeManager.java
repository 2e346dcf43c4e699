/*
 * Process-wide holder of the current palette. The eagerly built singleton starts with light
 * ThemeColors, and setTheme swaps the instance that every later getTheme call returns.
 */
package app.theme;

public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();
    private ThemeColors theme = new ThemeColors();

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public ThemeColors getTheme() {
        return theme;
    }

    public void setTheme(ThemeColors theme) {
        this.theme = theme;
    }
}
