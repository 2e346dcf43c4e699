package app.resources.main;

import com.velreren.video.speaker.R;

/** Icons of the web container's title bar and its video player. */
public final class DrawableIds {
    public static final int iconBack = R.drawable.title_bar_back_bg_light;
    public static final int iconClose = R.drawable.webview_close;
    public static final int mutedIcon = R.drawable.qiyi_sdk_player_btn_mute;
    public static final int unmutedIcon = R.drawable.qiyi_sdk_player_btn_volume;

    private DrawableIds() {
    }
}
