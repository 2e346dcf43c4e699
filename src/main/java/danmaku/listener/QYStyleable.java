package danmaku.listener;

import app.theme2.PlayerSettings;
import app.ui.theme.BaseTheme;
import player.bridge.PlayerBridge;

/**
 * A control that takes its look from a theme token plus mode, version and size settings.
 * Settings a control does not use fall through to the no-op defaults in SinkForwarder.
 */
public interface QYStyleable {

    void setToken(BaseTheme token);

    default void applyTheme(PlayerSettings settings) {
        SinkForwarder.dispatchEvent(this, settings);
    }

    default void setQyMode(int mode) {
        SinkForwarder.seekBack(this, mode);
    }

    default void setQyVersion(int version) {
        SinkForwarder.seekTo(this, version);
    }

    default void setSizes(int sizes) {
        SinkForwarder.pause(this, sizes);
    }

    default void updateMqycStyle(PlayerBridge mqycStyleSet) {
    }

    /** Default bodies of the settings above; a control that ignores a setting keeps them. */
    final class SinkForwarder {
        private SinkForwarder() {
        }

        public static void dispatchEvent(QYStyleable sink, PlayerSettings settings) {
        }

        public static void seekBack(QYStyleable sink, int mode) {
        }

        public static void seekTo(QYStyleable sink, int version) {
        }

        public static void pause(QYStyleable sink, int sizes) {
        }
    }
}
