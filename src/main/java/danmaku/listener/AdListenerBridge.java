package danmaku.listener;

import app.theme2.PlayerSettings;

/**
 * An avatar control: size, mode, player settings, and the avatar and tag image addresses.
 */
public interface AdListenerBridge {

    void applySettings(PlayerSettings settings);

    void setSizes(int sizes);

    void setQyMode(int mode);

    void setAvatarUrl(String url);

    void setTagUrl(String url);
}
