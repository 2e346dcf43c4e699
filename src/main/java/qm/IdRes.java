package qm;

import com.velreren.video.speaker.R;

/**
 * View ids of the share grid item.
 */
public final class IdRes {
    public static int share_icon = R.id.share_icon;
    public static int share_icon_bg = R.id.share_icon_bg;
    public static int share_text = R.id.share_text;
}
