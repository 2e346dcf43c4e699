package app.playerui;

import com.velreren.video.speaker.R;

/*
 View ids of the player's mask layers.
 */
public final class ViewIds {
    public static int DOWNLOAD_BIG_CORE_TIP_LAYOUT = R.id.download_big_core_tip_layout;
    public static int DOWNLOAD_BIG_CORE_BACK = R.id.download_big_core_back;
    public static int DOWNLOAD_BIG_CORE_LOADING_ICON = R.id.download_big_core_loading_icon;
    public static int DOWNLOAD_BIG_CORE_LOADING_TIP = R.id.download_big_core_loading_tip;
    public static int DOWNLOAD_BIG_CORE_REFRESH = R.id.download_big_core_refresh;
}
