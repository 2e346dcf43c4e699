package app.resid2;

import com.velreren.video.speaker.R;

/** The views inside the danmaku notification bubbles. */
public final class ViewIds {
    public static final int bubbleIcon = R.id.danmaku_bubble_icon;
    public static final int bubbleText = R.id.danmaku_bubble_text;
    public static final int banner = R.id.danmaku_bubble_banner;
    public static final int bubbleTitle = R.id.danmaku_bubble_title;
    public static final int statusIcon = R.id.danmaku_bubble_status;
    public static final int shadow = R.id.danmaku_bubble_shadow;

    private ViewIds() {
    }
}
