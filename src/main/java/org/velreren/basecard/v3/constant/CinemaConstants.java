package org.velreren.basecard.v3.constant;

/**
 * Keys of the values that the cinema gallery rows keep per page (SharedPreferences).
 */
public final class CinemaConstants {

    private static final String KEY_LAST_SHOW_TIME = "card_cinema_last_show_time_";
    private static final String KEY_CLOSE_TIME = "card_cinema_close_time_";

    private CinemaConstants() {
    }

    /** Key of the time (ms) when the cinema gallery of the page was last shown. */
    public static String getLastShowTime(String pageId) {
        return KEY_LAST_SHOW_TIME + (pageId == null ? "" : pageId);
    }

    /** Key of the time (ms) when the user closed the cinema gallery of the page. */
    public static String getCinemaCloseTime(String pageId) {
        return KEY_CLOSE_TIME + (pageId == null ? "" : pageId);
    }
}
