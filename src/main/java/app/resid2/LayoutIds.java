package app.resid2;

import com.velreren.video.speaker.R;

/** The layouts of the danmaku notification bubbles. */
public final class LayoutIds {
    public static final int bubble = R.layout.danmaku_bubble;
    public static final int bubbleWithTitle = R.layout.danmaku_bubble_with_title;

    private LayoutIds() {
    }
}
