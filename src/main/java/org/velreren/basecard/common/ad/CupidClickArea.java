package org.velreren.basecard.common.ad;

import android.text.TextUtils;

/**
 * Enum class for cupid click area. When ad is clicked, indicate which area in the ad is
 * clicked using this enum class.
 */
public enum CupidClickArea {

    AREA_UNKNOWN("undefined"),
    AREA_BUTTON("more_button"),
    AREA_ACCOUNT("head_title"),
    AREA_BLANK("blank"),
    AREA_COMMENT("comments"),
    AREA_PORTRAIT("head_ico"),
    AREA_GRAPHIC("graphic"),
    AREA_TITLE("title"),
    AREA_EXTRA_BUTTON("extra_button"),
    AREA_EXTRA_GRAPHIC("extra_graphic"),
    AREA_NEGATIVE("negative"),
    AREA_PLAYER("player"),
    AREA_BUTTON_OK("deeplink_ok"),
    AREA_BUTTON_CANCEL("deeplink_cancel");

    private final String text;

    CupidClickArea(String text) {
        this.text = text;
    }

    /**
     * @return The enum text
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * @return The enum text
     */
    public String value() {
        return text;
    }

    /**
     * Check if the enum class contains specified string.
     *
     * @param type A string, compared with enum text
     * @return True or False
     */
    public static boolean contains(String type) {
        // Null and empty strings are never contained.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // All enum texts are lowercase, so lowercasing and trimming makes the match
        // case-insensitive, e.g. " HEAD_ICO " matches AREA_PORTRAIT.
        type = type.toLowerCase().trim();
        String t;
        for (CupidClickArea v : values()) {
            t = v.value();
            if (type.equals(t)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find matched enum class with passed in string.
     *
     * @param type A string, compared with enum text
     * @return Matched enum class
     */
    public static CupidClickArea fromValue(String type) {
        // Returns null, not AREA_UNKNOWN, for null, empty or unmatched input, so callers must
        // check for null.
        if (TextUtils.isEmpty(type))
            return null;

        type = type.toLowerCase().trim();
        String t;
        for (CupidClickArea v : values()) {
            t = v.value();
            if (type.equals(t))
                return v;
        }
        return null;
    }
}
