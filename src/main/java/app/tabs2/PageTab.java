/*
 * Defines the page tabs as enum constants, each bound to a fixed integer code that getCode
 * returns. It also holds shared mutable static state: the current tab index, a hotspot tab entity,
 * two lookup maps, and a reverse table from code back to constant.
 */
package app.tabs2;

import java.util.HashMap;

import org.velreren.video.module.qypage.exbean.hotspot.HotspotTabEntity;

public enum PageTab {
    TAB_FOLLOW(145),
    TAB_RECOMMEND(146),
    TAB_LITTLE_VIDEO(147),
    @Deprecated
    TAB_VLOG(148),
    @Deprecated
    TAB_LIVE(149),
    TAB_CHANNEL(150),
    TAB_FULL_SCREEN_HUALA(151),
    TAB_WATER_FALL(152),
    TAB_FULL_SCREEN_REC(153),
    TAB_NOVEL(154),

    TAB_RN(134),
    TAB_RN2(135),
    TAB_H5(136);

    /**
     * Starts at -1 until a caller assigns it, and is shared by all code because it is a public
     * static.
     */
    public static int currentTabIndex = -1;
    public static HotspotTabEntity hotspotTab = null;
    private static HashMap<String, Integer> tabIdsByName = new HashMap<>();
    private static HashMap<Integer, HotspotTabEntity> hotspotTabsById = new HashMap<>();

    /**
     * Enum constants are created before the static fields, so this double-brace initializer can
     * read them. A new constant needs a matching entry here, or a lookup by its code finds
     * nothing.
     */
    private static final HashMap<Integer, PageTab> tabsByCode = new HashMap<Integer, PageTab>() {
        {
            put(145, TAB_FOLLOW);
            put(146, TAB_RECOMMEND);
            put(147, TAB_LITTLE_VIDEO);
            put(148, TAB_VLOG);
            put(149, TAB_LIVE);
            put(150, TAB_CHANNEL);
            put(151, TAB_FULL_SCREEN_HUALA);
            put(152, TAB_WATER_FALL);
            put(153, TAB_FULL_SCREEN_REC);
            put(154, TAB_NOVEL);
            put(134, TAB_RN);
            put(135, TAB_RN2);
            put(136, TAB_H5);
        }
    };

    private final int code;

    PageTab(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}
