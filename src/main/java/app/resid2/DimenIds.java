package app.resid2;

import com.velreren.video.speaker.R;

/** The dimensions of the danmaku notification bubbles. */
public final class DimenIds {
    public static final int bubbleExtra = R.dimen.danmaku_bubble_extra;
    public static final int bubbleTitleExtra = R.dimen.danmaku_bubble_title_extra;
    public static final int bubbleIconMargin = R.dimen.danmaku_bubble_icon_margin;

    private DimenIds() {
    }
}
