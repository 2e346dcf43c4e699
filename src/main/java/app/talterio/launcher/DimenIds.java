/*
 * Holds public static int fields: letter-named ones with fixed literals, and three named ones
 * copied from the generated R.dimen class when this class initializes.
 */
package app.talterio.launcher;

import com.velreren.video.speaker.R;

public final class DimenIds {
    public static int a = 2131166690;
    public static int b = 2131166691;
    public static int c = 2131166692;
    public static int d = 2131166873;
    public static int e = 2131166874;
    public static int f = 2131166875;

    public static int rollBannerButtonHeight = R.dimen.roll_banner_button_height;
    public static int rollBannerButtonOffset = R.dimen.roll_banner_button_offset;
    public static int rollBannerHeight = R.dimen.roll_banner_height;
}
