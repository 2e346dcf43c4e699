package app.resid2;

import com.velreren.video.speaker.R;

/** The status dots of the danmaku notification bubble with a title. */
public final class DrawableIds {
    public static final int activeGreen = R.drawable.danmaku_status_active_green;
    public static final int activeRed = R.drawable.danmaku_status_active_red;

    private DrawableIds() {
    }
}
