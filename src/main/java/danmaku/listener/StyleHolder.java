package danmaku.listener;

import app.theme2.PlayerSettings;
import app.ui.theme.BaseTheme;

/**
 * A styleable view that takes its theme and player settings as a whole; by default it ignores
 * both, and the token set through QYStyleable.
 */
public interface StyleHolder extends QYStyleable {

    @Override
    default void setToken(BaseTheme token) {
    }

    default void applyTheme(BaseTheme theme) {
    }

    default void applySettings(PlayerSettings settings) {
    }
}
