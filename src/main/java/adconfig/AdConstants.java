package adconfig;

import android.graphics.Color;

/** Fixed settings of the web pages that ads open. */
public class AdConstants {
    /** No player is bound to an ad's page: hash code and index 0. */
    public static final int PLAY_HASH_CODE = 0;
    public static final int PLAY_INDEX = 0;
    public static final int TITLE_BAR_COLOR = Color.BLACK;
    public static final int TITLE_TEXT_COLOR = Color.WHITE;
    /** Style and mode of the ad web view: 1, the ad page. */
    public static final int WEBVIEW_STYLE = 1;
    public static final int WEBVIEW_MODE = 1;
    /** Entrances that the ad's feedback page reports. */
    public static final String FIRST_ENTRANCE = "ad";
    public static final String SECOND_ENTRANCE = "negative_feedback";
}
