package style;

import app.theme2.PlayerSettings;
import app.ui.theme.BaseTheme;

/**
 * A view that restyles itself when the app's theme settings change and takes the theme token
 * it reads its colors and sizes from.
 */
public interface ThemeAware {

    void onThemeChanged(PlayerSettings settings);

    void applyUIToken(BaseTheme theme);
}
