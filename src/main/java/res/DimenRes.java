package res;

import com.velreren.video.speaker.R;

/**
 * Dimension resource ids of the region list.
 */
public final class DimenRes {
    public static int headerMargin = R.dimen.header_margin;
}
