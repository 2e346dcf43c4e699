package ui.res;

import com.velreren.video.speaker.R;

/**
 * Root layouts of the lite account page: centred, or docked at the bottom.
 */
public final class LayoutRes {
    public static int centerLayout = R.layout.psdk_lite_account_center;
    public static int defaultLayout = R.layout.psdk_lite_account_default;
}
