package org.velreren.video.module.danmaku.external;

/**
 * The right-side panels that the danmaku module can show; PLAYER stands for a panel of the player
 * itself.
 */
public enum PanelType {
    PLAYER,
    FILTER_KEYWORDS,
    REPORT_PRAISE,
    SYSTEM_DANMAKU,
    NARRATER_DANMAKU,
    SHOW_SETTING
}
