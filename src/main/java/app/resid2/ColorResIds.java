package app.resid2;

import com.velreren.video.speaker.R;

/** The colours of the logo danmaku: its text and its tag. */
public final class ColorResIds {
    public static final int logoTextColor = R.color.danmaku_logo_text;
    public static final int logoTagColor = R.color.danmaku_logo_tag;

    private ColorResIds() {
    }
}
