/*
 * Keeps a static registry that maps data names to built-in versions; it is seeded with three
 * entries and can be extended through register.
 */
package org.velreren.basecard.v3.loader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CardTextUtils;

public class BuiltInDataConfig {
    /**
     * LinkedHashMap keeps insertion order, so entrySet iterates the seeded names first and then
     * registered names in the order they were added.
     */
    private static HashMap<String, String> sBuiltInConfig = new LinkedHashMap<>(4);

    public static final String TOTAL_LAYOUT_NAME = "qiyi_layout";
    public static final String TOTAL_LAYOUT_VERSION = "27.99.1528095891";
    public static final String TOTAL_CSS_NAME = "base_layout";
    /**
     * Not seeded in the static block, so lookups for this name return null unless it is
     * registered.
     */
    public static final String PPS_TOTAL_CSS_NAME = "pps_layout";
    public static final String HOME_PAGE_CSS_NAME = "qiyi_home";

    public static final String TOTAL_CSS_VERSION = "64.23";

    public static final String HOME_PAGE_CSS_VERSION = "29.99.1530250054";

    static {
        sBuiltInConfig.put(TOTAL_CSS_NAME, TOTAL_CSS_VERSION);
        sBuiltInConfig.put(HOME_PAGE_CSS_NAME, HOME_PAGE_CSS_VERSION);
        sBuiltInConfig.put(TOTAL_LAYOUT_NAME, TOTAL_LAYOUT_VERSION);
    }

    public static Set<Map.Entry<String, String>> entrySet() {
        return sBuiltInConfig.entrySet();
    }

    public static String getBuiltDataVersionByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            return sBuiltInConfig.get(name);
        }
        return null;
    }

    /**
     * Same lookup as getBuiltDataVersionByName but typed as Object; an empty or unknown name gives
     * null.
     */
    public static Object getVersion(String name) {
        if (CardTextUtils.isNullOrEmpty(name)) {
            return null;
        }
        return sBuiltInConfig.get(name);
    }

    /**
     * Registering an existing name replaces its version; only an empty name is refused.
     */
    public static boolean register(String name, String version) {
        if (CardTextUtils.isNullOrEmpty(name)) {
            return false;
        }
        sBuiltInConfig.put(name, version);
        return true;
    }
}
