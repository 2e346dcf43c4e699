package com.velreren.video.iv.danmaku.pub;

import app.danmaku.DanmakuSettings;

/**
 * Where the danmaku code finds the display settings in use: the app's DanmakuSettings unless
 * others are set.
 */
public class DanmakuSettingsHolder {
    private static final DanmakuSettingsHolder INSTANCE = new DanmakuSettingsHolder();
    private volatile DanmakuDisplaySettings settings;

    public static DanmakuSettingsHolder getInstance() {
        return INSTANCE;
    }

    public DanmakuDisplaySettings getSettings() {
        DanmakuDisplaySettings current = settings;
        return current != null ? current : DanmakuSettings.getInstance();
    }

    public void setSettings(DanmakuDisplaySettings settings) {
        this.settings = settings;
    }
}
