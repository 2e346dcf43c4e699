package org.velreren.speaker.settings;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/** The short-video auto-play switch, kept in the settings; on until the user turns it off. */
public final class AutoPlaySettings {
    private static final String KEY_AUTO_PLAY = "key_short_video_auto_play";

    private AutoPlaySettings() {
    }

    public static boolean isAutoPlayEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_AUTO_PLAY, true);
    }

    public static void setAutoPlayEnabled(boolean enabled) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_AUTO_PLAY, enabled);
    }
}
