/*
 * Converts between danmaku PanelType values and integer right-panel types; the five mapped pairs
 * use the integers 6, 7, 8, 9 and 12.
 */
package com.iqiyi.videoview.module.danmaku.util;

import org.velreren.video.module.danmaku.external.PanelType;

public class RightPanelTypeUtils {
    private RightPanelTypeUtils() {
    }

    public static int convert() {
        return 1;
    }

    /**
     * Unmapped panel types give -1, and convertToPanelType turns -1 or any other unmapped int into
     * PLAYER; SHOW_SETTING goes to 6 and back to SHOW_SETTING, while PLAYER reaches -1 and returns
     * to PLAYER only through that fallback.
     */
    public static int convert(PanelType type) {
        if (type == PanelType.FILTER_KEYWORDS) {
            return 7;
        } else if (type == PanelType.REPORT_PRAISE) {
            return 8;
        } else if (type == PanelType.SYSTEM_DANMAKU) {
            return 9;
        } else if (type == PanelType.NARRATER_DANMAKU) {
            return 12;
        } else if (type == PanelType.SHOW_SETTING) {
            return 6;
        }

        return -1;
    }

    public static PanelType convertToPanelType(int type) {
        if (type == 6) {
            return PanelType.SHOW_SETTING;
        } else if (type == 7) {
            return PanelType.FILTER_KEYWORDS;
        } else if (type == 8) {
            return PanelType.REPORT_PRAISE;
        } else if (type == 9) {
            return PanelType.SYSTEM_DANMAKU;
        } else if (type == 12) {
            return PanelType.NARRATER_DANMAKU;
        }

        return PanelType.PLAYER;
    }
}
